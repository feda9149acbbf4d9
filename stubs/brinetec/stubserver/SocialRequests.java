/*
 * Part of the plain stand-in of the game server (see GameServer): private messages between
 * players (villagecp/pm), the name cards with the messages left on them (villagecp/nameCard) and
 * the mentorships (villagecp/mentor) and the proposals (user/couple), kept in memory. A message is kept as the game sends it (masked by
 * Crypto) until its recipient fetches it.
 */
package brinetec.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class SocialRequests implements GameServer.Part {
    /** Each player's unread messages by uid, oldest first. */
    final Map<Integer, List<JSONObject>> inbox = new HashMap<Integer, List<JSONObject>>();
    /** Each player's name card by uid: the flowers it was given (logs) and the messages left on it. */
    final Map<Integer, JSONArray> flowerLogs = new HashMap<Integer, JSONArray>();
    final Map<Integer, JSONArray> cardMessages = new HashMap<Integer, JSONArray>();
    /** The mentorships (uIdM master, uIdA apprentice, status 1 applied, 2 agreed), oldest first. */
    final List<JSONObject> mentorships = new ArrayList<JSONObject>();
    /** The proposals (uId1 proposes to uId2 with a ring of the couple seed; state 0 waiting), oldest first. */
    final List<JSONObject> proposals = new ArrayList<JSONObject>();

    public SocialRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if ("user".equals(m) && "couple".equals(a)) {
            return couple(server, op, player, p);
        }
        if ("villagecp".equals(m) && "nameCard".equals(a)) {
            return nameCard(server, op, player, p);
        }
        if (!"villagecp".equals(m) || !"pm".equals(a) && !"mentor".equals(a)) {
            return null;
        }
        if (player == null) {
            return GameServer.error("no such player");
        }
        if ("mentor".equals(a)) {
            return mentor(server, op, player, p);
        }
        List<JSONObject> mine = inbox.computeIfAbsent(player.uid, uid -> new ArrayList<JSONObject>());
        switch (op) {
            case "send": {
                Account to = server.byUid.get(p.optInt("touid", -1));
                if (to == null || to == player) {
                    return GameServer.ok().put("code", 1).put("message", "no such player");
                }
                inbox.computeIfAbsent(to.uid, uid -> new ArrayList<JSONObject>()).add(new JSONObject()
                    .put("fromuId", player.uid).put("message", p.optString("message")).put("dateline", GameServer.now()));
                return GameServer.ok();
            }
            case "usernewpm": {
                JSONArray senders = new JSONArray();
                for (int uid : senders(mine)) {
                    senders.put(new JSONObject().put("uId", uid));
                }
                return GameServer.ok().put("usernewpm", senders);
            }
            case "newpm": {
                int from = p.optInt("fromuid", -1);
                if (from < 0) {
                    // The poll: how many players wrote since the last fetch; no notices are held.
                    return GameServer.ok().put("newpm", new JSONArray()).put("newChat", senders(mine).size());
                }
                JSONArray messages = new JSONArray();
                for (int i = 0; i < mine.size(); i++) {
                    if (mine.get(i).optInt("fromuId") == from) {
                        messages.put(mine.remove(i--));
                    }
                }
                return GameServer.ok().put("newpm", messages);
            }
            default:
                return null;
        }
    }

    /**
     * The name card of the player named by uId2: its owner, reputation, flowers and the messages
     * left on it (getInfo), its messages (getMsgs, ten a page, newest first), a message left on it
     * (addMsg: those newer than lastId) and one the owner deletes (delMsg).
     */
    private JSONObject nameCard(GameServer server, String op, Account player, JSONObject p) throws JSONException {
        if (op.equals("delMsg")) {
            JSONArray messages = cardMessages.getOrDefault(player.uid, new JSONArray());
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getInt("Id") == p.optInt("Id")) {
                    messages.remove(i);
                    return GameServer.ok().put("delMsg", p.optInt("Id"));
                }
            }
            return GameServer.ok().put("code", 1).put("message", "no such message");
        }
        Account owner = server.byUid.get(p.optInt("uId2", -1));
        if (owner == null) {
            return GameServer.ok().put("code", 1).put("message", "no such player");
        }
        JSONArray messages = cardMessages.computeIfAbsent(owner.uid, uid -> new JSONArray());
        JSONArray shown = new JSONArray();
        switch (op) {
            case "getInfo": {
                JSONObject card = new JSONObject().put("uName", owner.user.optString("uName"))
                    .put("uAvatar", owner.user.optString("uAvatar")).put("sex", owner.user.optInt("sex"))
                    .put("level", owner.user.optInt("level")).put("rep", owner.user.optInt("reputation"))
                    .put("msgs", messages).put("myflower", new JSONObject()
                        .put("flower", flowerLogs.getOrDefault(owner.uid, new JSONArray()).length())
                        .put("logs", flowerLogs.getOrDefault(owner.uid, new JSONArray())));
                return GameServer.ok().put("myNameCard", card);
            }
            case "getMsgs": {
                int from = messages.length() - 10 * Math.max(p.optInt("page", 1), 1);
                for (int i = Math.max(from, 0); i < from + 10 && i < messages.length(); i++) {
                    shown.put(messages.get(i));
                }
                return GameServer.ok().put("myNameCard", new JSONObject().put("msgs", shown));
            }
            case "addMsg": {
                if (player == null) {
                    return GameServer.error("no such player");
                }
                int id = messages.length() == 0 ? 1 : messages.getJSONObject(messages.length() - 1).getInt("Id") + 1;
                messages.put(new JSONObject().put("Id", id).put("sId", 1).put("uId", player.uid)
                    .put("uName", player.user.optString("uName")).put("uAvatar", player.user.optString("uAvatar"))
                    .put("time", GameServer.now()).put("msg", p.optString("msg")));
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.getJSONObject(i).getInt("Id") > p.optInt("lastId")) {
                        shown.put(messages.get(i));
                    }
                }
                return GameServer.ok().put("myNameCard", new JSONObject().put("msgs", shown));
            }
            default:
                return null;
        }
    }

    /**
     * Mentors: one player asks another to be his master (baishi) or his apprentice (applyAsM); the
     * other hears of it as a system message (from uid 0, in his inbox) and agrees (agreeAsM,
     * agreeAsA); both list their mentorships (getMyMentorShip); either ends one (disengage).
     */
    private JSONObject mentor(GameServer server, String op, Account player, JSONObject p) throws JSONException {
        switch (op) {
            case "applyAsM":
            case "baishi": {
                boolean asMaster = op.equals("applyAsM");
                Account other = server.byUid.get(p.optInt(asMaster ? "uIdA" : "uIdM", -1));
                if (other == null || other == player) {
                    return GameServer.ok().put("code", 1).put("message", "no such player");
                }
                Account master = asMaster ? player : other;
                Account apprentice = asMaster ? other : player;
                if (mentorship(master.uid, apprentice.uid) != null) {
                    return GameServer.ok().put("code", 1).put("message", "already asked");
                }
                mentorships.add(new JSONObject().put("id", mentorships.size() + 1).put("uIdM", master.uid)
                    .put("uIdA", apprentice.uid).put("status", 1).put("closeness", 0).put("dateline", GameServer.now())
                    .put("levelStart", apprentice.user.optInt("level")));
                JSONObject param = asMaster ? new JSONObject().put("uIdM", player.uid).put("sIdM", 1)
                    : new JSONObject().put("uIdA", player.uid).put("sIdA", 1);
                inbox.computeIfAbsent(other.uid, uid -> new ArrayList<JSONObject>()).add(new JSONObject()
                    .put("fromuId", 0).put("showType", asMaster ? 3 : 2).put("param", param)
                    .put("message", player.user.optString("uName")).put("dateline", GameServer.now()));
                return mentorships(server, player);
            }
            case "agreeAsM":
            case "agreeAsA": {
                boolean asMaster = op.equals("agreeAsM");
                int other = p.optInt(asMaster ? "uIdA" : "uIdM", -1);
                JSONObject ship = asMaster ? mentorship(player.uid, other) : mentorship(other, player.uid);
                if (ship == null || ship.getInt("status") != 1) {
                    return GameServer.ok().put("code", 1).put("message", "no such request");
                }
                ship.put("status", 2).put("dateline", GameServer.now());
                return mentorships(server, player);
            }
            case "getMyMentorShip":
                return mentorships(server, player);
            case "disengage":
                for (int i = 0; i < mentorships.size(); i++) {
                    JSONObject ship = mentorships.get(i);
                    if (ship.getInt("id") == p.optInt("id")
                        && (ship.getInt("uIdM") == player.uid || ship.getInt("uIdA") == player.uid)) {
                        mentorships.remove(i);
                        return mentorships(server, player);
                    }
                }
                return GameServer.ok().put("code", 1).put("message", "no such mentorship");
            default:
                return null;
        }
    }

    /** Proposing: the ring's price (ringFBs of the couple seed) is paid in FBMoney. */
    private JSONObject couple(GameServer server, String op, Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        switch (op) {
            case "propose": {
                Account to = server.byUid.get(p.optInt("uId2", -1));
                JSONArray prices = PetRequests.seed("couple").getJSONArray("ringFBs");
                int ring = p.optInt("ring", -1);
                if (to == null || to == player || ring < 0 || ring >= prices.length()) {
                    return GameServer.ok().put("code", 1).put("message", "no such proposal");
                }
                if (player.user.optInt("FBMoney") < prices.getInt(ring)) {
                    return GameServer.ok().put("code", 1).put("message", "not enough FBMoney");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - prices.getInt(ring));
                proposals.add(new JSONObject().put("Id", proposals.size() + 1).put("time", GameServer.now())
                    .put("uId1", player.uid).put("uId2", to.uid).put("sId1", 1).put("sId2", 1).put("state", 0)
                    .put("ring", ring).put("msg", p.optString("msg"))
                    .put("uName1", player.user.optString("uName")).put("uName2", to.user.optString("uName"))
                    .put("uAvatar1", player.user.optString("uAvatar")).put("uAvatar2", to.user.optString("uAvatar")));
                return proposals(player).put("user", player.user);
            }
            case "getInfo":
                return proposals(player);
            default:
                return null;
        }
    }

    /** The proposals the player made (myProposes) and those made to him (myBeProposes). */
    private JSONObject proposals(Account player) throws JSONException {
        JSONArray made = new JSONArray();
        JSONArray received = new JSONArray();
        for (JSONObject proposal : proposals) {
            if (proposal.getInt("uId1") == player.uid) {
                made.put(proposal);
            }
            if (proposal.getInt("uId2") == player.uid) {
                received.put(proposal);
            }
        }
        return GameServer.ok().put("myProposes", made).put("myBeProposes", received);
    }

    private JSONObject mentorship(int master, int apprentice) {
        for (JSONObject ship : mentorships) {
            if (ship.optInt("uIdM") == master && ship.optInt("uIdA") == apprentice) {
                return ship;
            }
        }
        return null;
    }

    /** The player's mentorships and the players they name. */
    private JSONObject mentorships(GameServer server, Account player) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray users = new JSONArray();
        Set<Integer> named = new LinkedHashSet<Integer>();
        for (JSONObject ship : mentorships) {
            if (ship.getInt("uIdM") == player.uid || ship.getInt("uIdA") == player.uid) {
                mine.put(ship);
                named.add(ship.getInt("uIdM"));
                named.add(ship.getInt("uIdA"));
            }
        }
        for (int uid : named) {
            JSONObject user = server.byUid.get(uid).user;
            users.put(new JSONObject().put("uId", uid).put("serverId", 1).put("sex", user.optInt("sex"))
                .put("uName", user.optString("uName")).put("uAvatar", user.optString("uAvatar"))
                .put("level", user.optInt("level")).put("lastLogin", user.optInt("lastLogin")).put("mentorMorality", 0));
        }
        return GameServer.ok().put("myMentorShip", mine).put("mentorUsers", users);
    }

    private static Set<Integer> senders(List<JSONObject> messages) {
        Set<Integer> senders = new LinkedHashSet<Integer>();
        for (JSONObject message : messages) {
            senders.add(message.optInt("fromuId"));
        }
        return senders;
    }
}
