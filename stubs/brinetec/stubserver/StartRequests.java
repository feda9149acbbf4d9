/*
 * Part of the plain stand-in of the game server (see GameServer): the sign-in's own requests
 * beside login and the server list, the role page's retrieval of a role, the sign-in's gift bag.
 */
package brinetec.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

final class StartRequests implements GameServer.Part {
    public StartRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        switch (m + "/" + a + "/" + op) {
            case "user/base/vaildateSCode": {
                // The role of that name whose security code and phone (as the player set them) match.
                for (GameServer.Account role : server.byUid.values()) {
                    if (role.user.optString("uName").equals(p.optString("uName"))
                        && !role.user.optString("sCode").isEmpty()
                        && role.user.optString("sCode").equals(p.optString("sCode"))
                        && role.user.optString("phone").equals(p.optString("phone"))) {
                        return GameServer.ok().put("uid", role.uid);
                    }
                }
                return GameServer.error("wrong security code");
            }
            case "user/base/setSCode": {
                // The role's security code (a code already set must be given as the old one), with
                // the phone and email that find it back (vaildateSCode).
                if (player == null) {
                    return GameServer.error("no such player");
                }
                if (!player.user.optString("sCode").equals(p.optString("sCodeOld")) || p.optString("sCodeNew").isEmpty()) {
                    // A refusal the form shows with its message (a code above 0).
                    return GameServer.ok().put("code", 1).put("message", "wrong security code");
                }
                player.user.put("sCode", p.optString("sCodeNew")).put("phone", p.optString("phone"))
                    .put("email", p.optString("email"));
                return GameServer.ok();
            }
            case "user/base/checkSCode": {
                // The security code the role set (setSCode), checked before a locked action.
                GameServer.Account role = server.byUid.get(p.optInt("uid"));
                if (role == null) {
                    return GameServer.error("no such role");
                }
                if (role.user.optString("sCode").isEmpty() || !role.user.optString("sCode").equals(p.optString("sCode"))) {
                    // A refusal the code's screen shows with its message (a code above 0).
                    return GameServer.ok().put("code", 1).put("message", "wrong security code");
                }
                return GameServer.ok();
            }
            case "user/base/retrieveRole": {
                // The role goes to the channel's account that asks for it: its next sign-in enters it.
                GameServer.Account role = server.byUid.get(p.optInt("uid"));
                if (role == null || p.optString("bpaccount").isEmpty()) {
                    return GameServer.error("no such role");
                }
                server.accounts.put(p.optString("bp") + ":" + p.optString("bpaccount"), role);
                return GameServer.ok();
            }
            case "user/base/linkbpaccount": {
                // A guest's link (the settings' account row): the account the account server just
                // signed in (bpaccount, its uid) leads from now on to the guest's role, with its password.
                GameServer.Account account = server.byUid.get(p.optInt("bpaccount"));
                if (player == null || account == null) {
                    return GameServer.error("no such account");
                }
                if (p.optInt("isconfirm") == 0 && account != player && account.user.optInt("level") > 1) {
                    // The account's own role has been played: it is left behind only once the
                    // player confirms (code 10000 asks, with this message; then isconfirm 1).
                    return GameServer.ok().put("code", 10000)
                        .put("message", "the account's role of level " + account.user.optInt("level") + " will be left");
                }
                for (java.util.Map.Entry<String, GameServer.Account> entry : server.accounts.entrySet()) {
                    if (entry.getValue() == account) {
                        player.password = account.password;
                        entry.setValue(player);
                        return GameServer.ok().put("uid", player.uid);
                    }
                }
                return GameServer.error("no such account");
            }
            case "giftbag/ios/receive": {
                // The gift bag goes once to the role chosen after sign-in; a second claim is refused.
                GameServer.Account role = server.byUid.get(p.optInt("uid"));
                if (role == null) {
                    return GameServer.error("no such role");
                }
                if (role.user.optBoolean("giftBag")) {
                    return GameServer.ok().put("code", 1).put("message", "gift bag already received");
                }
                role.user.put("giftBag", true);
                return GameServer.ok();
            }
            case "villagecp/invi/getMyInvi":
                // The invitation rewards (seeds/inviSeed.json) and the player's own code with the
                // players it brought in (those whose sign-in carried it) and the rewards he took.
                if (player == null) {
                    return GameServer.error("no such player");
                }
                return GameServer.ok().put("inviSeed", PetRequests.seed("inviSeed")).put("myInvi", myInvi(server, player));
            case "villagecp/invi/receive": {
                // A reward is taken once, when enough players came in by the code; gold and mana are added.
                JSONObject reward = PetRequests.seed("inviSeed").getJSONArray("reward").optJSONObject(p.optInt("index"));
                if (player == null || reward == null) {
                    return GameServer.error("no such reward");
                }
                StringBuilder status = new StringBuilder(myInvi(server, player).getString("rewardStatus"));
                if (status.charAt(p.optInt("index")) != '0' || myInvi(server, player).getInt("succNum") < reward.getInt("num")) {
                    // A refusal with its message (a code above 0); the reward stays as it was.
                    return GameServer.ok().put("code", 1).put("message", "reward not reached");
                }
                status.setCharAt(p.optInt("index"), '1');
                player.user.put("inviStatus", status.toString());
                JSONObject goods = reward.getJSONObject("reward");
                player.user.put("money", player.user.optInt("money") + goods.optInt("gold"))
                    .put("mana", player.user.optInt("mana") + goods.optInt("mana"));
                return GameServer.ok().put("myInvi", myInvi(server, player)).put("user", player.user);
            }
            default:
                return null;
        }
    }

    /**
     * The sign-in's invitation code (syncLoginInsId): a player not yet asked is asked for it while the
     * server asks (askInviCode), and a code that names no other player is refused; both with a code
     * above 0 and the message the sign-in shows before its code page. Null lets the sign-in go on.
     */
    static JSONObject inviCode(GameServer server, GameServer.Account account, JSONObject p) throws JSONException {
        // The sign-in sends no code as null.
        String code = p.isNull("InviCode") ? "" : p.optString("InviCode");
        if (account.user.has("invitedBy")) {
            return null;
        }
        if (code.isEmpty()) {
            if (!server.askInviCode || account.user.optBoolean("inviAsked")) {
                return null;
            }
            account.user.put("inviAsked", true);
            return GameServer.ok().put("code", 1).put("message", "invitation code?");
        }
        for (GameServer.Account other : server.byUid.values()) {
            if (other != account && String.valueOf(other.uid).equals(code)) {
                return null;
            }
        }
        return GameServer.ok().put("code", 1).put("message", "no such invitation code");
    }

    /** The player's code (his uid), how many players signed in with it, and one digit a reward taken. */
    private static JSONObject myInvi(GameServer server, GameServer.Account player) throws JSONException {
        int count = 0;
        for (GameServer.Account other : server.byUid.values()) {
            if (String.valueOf(player.uid).equals(other.user.optString("invitedBy"))) {
                count++;
            }
        }
        String status = player.user.optString("inviStatus");
        while (status.length() < PetRequests.seed("inviSeed").getJSONArray("reward").length()) {
            status += "0";
        }
        return new JSONObject().put("InviCode", String.valueOf(player.uid)).put("succNum", count).put("rewardStatus", status);
    }
}
