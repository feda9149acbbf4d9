/*
 * Part of the plain stand-in of the game server (see GameServer): private messages between
 * players (villagecp/pm), the name cards with the messages left on them (villagecp/nameCard) and
 * the mentorships (villagecp/mentor) and marriage (user/couple), kept in memory. A message is kept as the game sends it (masked by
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
    /** The mentorships (uIdM master, uIdA apprentice, status 0 applied, 1 agreed (an active
     * apprenticeship, as MentorManager.findActive reads it; 2 would be one finished)), oldest first. */
    final List<JSONObject> mentorships = new ArrayList<JSONObject>();
    /** The proposals and the couples made so far (their last ids). */
    int proposals;
    int couples;
    /** The notices of proposals made to each player by uid, not yet fetched. */
    final Map<Integer, List<JSONObject>> proposeNotices = new HashMap<Integer, List<JSONObject>>();
    /** The weddings (cId) each player by uid has had notice of. */
    final Map<Integer, Set<Integer>> noticed = new HashMap<Integer, Set<Integer>>();

    public SocialRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if ("user".equals(m) && "couple".equals(a)) {
            return couple(server, op, player, p);
        }
        if ("manor".equals(m) && "index".equals(a) && player != null) {
            // The village's data carries the proposals made and received, and the couple as the player sees it.
            JSONObject info = info(server, player);
            return new JSONObject().put("myProposes", info.get("myProposes")).put("myBeProposes", info.get("myBeProposes"))
                .put("myCouple", info.opt("myCouple"));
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
                    // The poll: how many players wrote since the last fetch, the weddings booked since, the rewards kept.
                    return VillageRequests.pollRewards(player, GameServer.ok().put("newpm", new JSONArray()).put("newChat", senders(mine).size())
                        .put("newCsMsgs", weddingNotices(server, player)));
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
     * (addMsg: those newer than lastId) and one the owner deletes (delMsg); the flowers given it
     * (sendFlower, getFlowerLogs), their reputation taken (getFlowerReward) and the flower ranking.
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
        if (op.equals("getFlowerRank")) {
            // Every player given flowers, by the flowers given him (the game sorts them).
            JSONArray ranks = new JSONArray();
            for (Map.Entry<Integer, JSONArray> card : flowerLogs.entrySet()) {
                Account owner = server.byUid.get(card.getKey());
                ranks.put(new JSONObject().put("sId", 1).put("uId", owner.uid).put("uName", owner.user.optString("uName"))
                    .put("uAvatar", owner.user.optString("uAvatar")).put("flower", flowers(owner.uid)));
            }
            return GameServer.ok().put("ranks", ranks);
        }
        if (op.equals("getFlowerReward")) {
            // A log of flowers given the player, not yet taken: each flower is worth a point of reputation.
            JSONArray logs = flowerLogs.getOrDefault(player.uid, new JSONArray());
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                if (log.getInt("Id") == p.optInt("Id") && log.getInt("got") == 0) {
                    log.put("got", 1);
                    player.user.put("reputation", player.user.optInt("reputation") + log.getInt("count"));
                    JSONObject user = new JSONObject(player.user.toString()).put("reputationDelta", log.getInt("count"));
                    return GameServer.ok().put("user", user).put("myflower", new JSONObject().put("logs", new JSONArray().put(log)));
                }
            }
            return GameServer.ok().put("code", 1).put("message", "no such flowers");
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
                        .put("flower", flowers(owner.uid))
                        .put("logs", flowerLogs.getOrDefault(owner.uid, new JSONArray())))
                    .put("fightInfo", fightInfo(owner));
                return GameServer.ok().put("myNameCard", card);
            }
            case "getFightInfo":
                return GameServer.ok().put("fightInfo", fightInfo(owner));
            case "getFlowerLogs":
                return GameServer.ok().put("myNameCard", new JSONObject().put("myflower", new JSONObject()
                    .put("logs", flowerLogs.getOrDefault(owner.uid, new JSONArray()))));
            case "sendFlower": {
                // One FBMoney a flower (the game's GameState2.priceFor), to another player.
                int count = p.optInt("count");
                if (player == null || owner == player || count <= 0) {
                    return GameServer.ok().put("code", 1).put("message", "no such flowers");
                }
                if (player.user.optInt("FBMoney") < count) {
                    return GameServer.ok().put("code", 1).put("message", "not enough FBMoney");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - count);
                JSONArray logs = flowerLogs.computeIfAbsent(owner.uid, uid -> new JSONArray());
                logs.put(new JSONObject().put("Id", logs.length() + 1).put("sId", 1).put("uId", player.uid)
                    .put("myuId", owner.uid).put("uName", player.user.optString("uName")).put("count", count)
                    .put("got", 0).put("time", GameServer.now()));
                return GameServer.ok().put("user", player.user).put("otherNameCard", new JSONObject()
                    .put("myflower", new JSONObject().put("flower", flowers(owner.uid))));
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
     * The owner's fighting pets (those in the formation, or all while none is placed, as
     * FightRequests.team fights them) with their stats, and his force (ZL).
     */
    private static JSONObject fightInfo(Account owner) throws JSONException {
        JSONArray team = FightRequests.team(owner);
        JSONArray pets = new JSONArray();
        boolean placed = false;
        for (int i = 0; i < owner.pets.length(); i++) {
            placed |= owner.pets.getJSONObject(i).optInt("pStatusFormation") > 0;
        }
        for (int i = 0; i < owner.pets.length(); i++) {
            JSONObject pet = owner.pets.getJSONObject(i);
            if (!placed || pet.optInt("pStatusFormation") > 0) {
                JSONObject unit = team.getJSONObject(pets.length());
                pets.put(new JSONObject(pet.toString()).put("HP", unit.getInt("HPMax")).put("PG", pet.optInt("WuLi"))
                    .put("JG", pet.optInt("JueJi")).put("FG", pet.optInt("FaShu")));
            }
        }
        return new JSONObject().put("pets", pets).put("ZL", String.valueOf(FightRequests.force(team)));
    }

    /** The flowers given the player by uid, in all. */
    private int flowers(int uid) throws JSONException {
        JSONArray logs = flowerLogs.getOrDefault(uid, new JSONArray());
        int flowers = 0;
        for (int i = 0; i < logs.length(); i++) {
            flowers += logs.getJSONObject(i).getInt("count");
        }
        return flowers;
    }

    /**
     * Mentors: one player asks another to be his master (baishi) or his apprentice (applyAsM); the
     * other hears of it as a system message (from uid 0, in his inbox) and agrees (agreeAsM,
     * agreeAsA); both list their mentorships (getMyMentorShip); either ends one (disengage); a master
     * recruits at once (zhaotuFast).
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
                    .put("uIdA", apprentice.uid).put("status", 0).put("closeness", 0).put("dateline", GameServer.now())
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
                if (ship == null || ship.getInt("status") != 0) {
                    return GameServer.ok().put("code", 1).put("message", "no such request");
                }
                ship.put("status", 1).put("dateline", GameServer.now());
                return mentorships(server, player);
            }
            case "getMyMentorShip":
                return mentorships(server, player);
            case "zhaotuFast": {
                // The quick recruit: the first other player in the apprentices' levels (seed Mentor's
                // ALv) with no master becomes the player's apprentice at once, while he has fewer than
                // three; with none, the list as it stands (the game asks again until its time is up).
                JSONArray levels = ((JSONObject) ShopRequests.seed("Mentor")).getJSONArray("ALv");
                int apprentices = 0;
                for (JSONObject ship : mentorships) {
                    apprentices += ship.getInt("uIdM") == player.uid ? 1 : 0;
                }
                for (Account other : server.byUid.values()) {
                    int level = other.user.optInt("level");
                    if (other != player && apprentices < 3 && level >= levels.getInt(0) && level <= levels.getInt(1)
                        && master(other.uid) == null && mentorship(other.uid, player.uid) == null) {
                        mentorships.add(new JSONObject().put("id", mentorships.size() + 1).put("uIdM", player.uid)
                            .put("uIdA", other.uid).put("status", 1).put("closeness", 0).put("dateline", GameServer.now())
                            .put("levelStart", level));
                        // The recruit first: the game takes the first user it doesn't know as the one found.
                        JSONObject answer = mentorships(server, player);
                        JSONArray users = new JSONArray();
                        for (int pass = 0; pass < 2; pass++) {
                            for (int i = 0; i < answer.getJSONArray("mentorUsers").length(); i++) {
                                JSONObject user = answer.getJSONArray("mentorUsers").getJSONObject(i);
                                if ((user.getInt("uId") == other.uid) == (pass == 0)) {
                                    users.put(user);
                                }
                            }
                        }
                        return answer.put("mentorUsers", users);
                    }
                }
                return mentorships(server, player);
            }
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

    /**
     * Marriage. A proposal (the ring's price, ringFBs of the couple seed, paid in FBMoney) is kept in
     * the proposer's myProposes and the other's myBeProposes (state 0 waiting, 1 agreed, 2 refused);
     * agreed, it makes the two a couple (myCouple in each one's data, naming the other), engaged
     * (state 0) until they reserve a wedding hour (state 1, its price weddingFBs by size); in its hour
     * the wedding runs (state 2), guests attend it, and after it the two are married (state 3) until
     * a divorce (divorceFB, unless the partner has been away five days) or the engagement's removal.
     */
    private JSONObject couple(GameServer server, String op, Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject seed = PetRequests.seed("couple");
        JSONObject couple = couple(server, player);
        switch (op) {
            case "propose": {
                Account to = server.byUid.get(p.optInt("uId2", -1));
                JSONArray prices = seed.getJSONArray("ringFBs");
                int ring = p.optInt("ring", -1);
                if (to == null || to == player || ring < 0 || ring >= prices.length()) {
                    return GameServer.ok().put("code", 1).put("message", "no such proposal");
                }
                if (player.user.optInt("FBMoney") < prices.getInt(ring)) {
                    return GameServer.ok().put("code", 1).put("message", "not enough FBMoney");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - prices.getInt(ring));
                JSONObject proposal = new JSONObject().put("Id", ++proposals).put("time", GameServer.now())
                    .put("uId1", player.uid).put("uId2", to.uid).put("sId1", 1).put("sId2", 1).put("state", 0)
                    .put("ring", ring).put("msg", p.optString("msg"))
                    .put("uName1", player.user.optString("uName")).put("uName2", to.user.optString("uName"))
                    .put("uAvatar1", avatar(player.user)).put("uAvatar2", avatar(to.user));
                list(player, "myProposes").put(proposal);
                list(to, "myBeProposes").put(proposal);
                proposeNotices.computeIfAbsent(to.uid, uid -> new ArrayList<JSONObject>()).add(new JSONObject()
                    .put("type", "Propose").put("cTime", GameServer.now()).put("eTime", GameServer.now()).put("args", proposal));
                return info(server, player).put("user", player.user);
            }
            case "agree":
            case "refuse": {
                JSONObject proposal = null;
                JSONArray received = list(player, "myBeProposes");
                for (int i = 0; i < received.length(); i++) {
                    int id = received.getJSONObject(i).getInt("Id");
                    if (id == p.optInt("Id") || String.valueOf(id).equals(p.optString("Ids"))) {
                        proposal = received.getJSONObject(i);
                    }
                }
                Account from = proposal == null ? null : server.byUid.get(proposal.getInt("uId1"));
                if (proposal == null || proposal.getInt("state") != 0) {
                    return GameServer.ok().put("code", 1).put("message", "no such proposal");
                }
                if (op.equals("agree") && (couple != null || couple(server, from) != null)) {
                    return GameServer.ok().put("code", 1).put("message", "already engaged");
                }
                proposal.put("state", op.equals("agree") ? 1 : 2);
                if (op.equals("agree")) {
                    JSONObject made = new JSONObject().put("cId", ++couples).put("uId1", from.uid).put("uId2", player.uid)
                        .put("ring", proposal.getInt("ring")).put("state", 0).put("wsTime", 0).put("weTime", 0)
                        .put("wSize", 0).put("wDesc1", "").put("wDesc2", "").put("wMoney", 0).put("wpCount", 0)
                        .put("lv", 1).put("exp", 0).put("expMax", 100);
                    from.user.put("myCouple", made);
                    player.user.put("myCouple", made);
                }
                return info(server, player);
            }
            case "getInfo":
            case "getBePropose":
                return info(server, player);
            case "getWeddingTimes":
                return info(server, player).put("weddingTimes", weddingTimes(server, p.optInt("timezone")));
            case "reserveWedding": {
                int start = p.optInt("sTime");
                int size = p.optInt("size", -1);
                JSONArray prices = seed.getJSONArray("weddingFBs");
                if (couple == null || couple.getInt("state") != 0 || size < 0 || size >= prices.length()) {
                    return GameServer.ok().put("code", 1).put("message", "no wedding to reserve");
                }
                if (start % 3600 != 0 || start <= GameServer.now() || reserved(server, start)) {
                    return GameServer.ok().put("code", 1).put("message", "the hour is taken");
                }
                if (player.user.optInt("FBMoney") < prices.getInt(size)) {
                    return GameServer.ok().put("code", 1).put("message", "not enough FBMoney");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - prices.getInt(size));
                couple.put("state", 1).put("wsTime", start).put("weTime", start + 3600).put("wSize", size);
                return info(server, player).put("user", player.user);
            }
            case "updateWedding":
                if (couple == null || couple.getInt("state") == 0 || couple.getInt("state") == 3) {
                    return GameServer.ok().put("code", 1).put("message", "no wedding");
                }
                couple.put("wDesc1", p.optString("desc"));
                return info(server, player);
            case "rmEngagement":
            case "divorce": {
                boolean divorce = op.equals("divorce");
                if (couple == null || couple.getInt("state") != (divorce ? 3 : 0)) {
                    return GameServer.ok().put("code", 1).put("message", "no such couple");
                }
                Account partner = server.byUid.get(couple.getInt(couple.getInt("uId1") == player.uid ? "uId2" : "uId1"));
                // The partner away five days or more lets the divorce go free.
                int fee = divorce && GameServer.now() - partner.user.optInt("lastLogin") < 5 * 86400 ? seed.getInt("divorceFB") : 0;
                if (player.user.optInt("FBMoney") < fee) {
                    return GameServer.ok().put("code", 1).put("message", "not enough FBMoney");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - fee);
                player.user.remove("myCouple");
                partner.user.remove("myCouple");
                return info(server, player).put("user", player.user);
            }
            case "getWedding":
            case "partakeWedding": {
                JSONObject wedding = null;
                for (Account account : server.byUid.values()) {
                    JSONObject each = couple(server, account);
                    if (each != null && each.getInt("cId") == p.optInt("cId") && each.getInt("wsTime") > 0) {
                        wedding = each;
                    }
                }
                if (wedding == null) {
                    return GameServer.ok().put("code", 1).put("message", "no such wedding");
                }
                JSONObject answer = info(server, player).put("couple", wedding(server, wedding));
                if (op.equals("getWedding")) {
                    return answer;
                }
                // A guest attends a running wedding once: his name joins its guests, he earns YueLi and reputation.
                if (wedding.getInt("state") != 2 || wedding.getInt("uId1") == player.uid || wedding.getInt("uId2") == player.uid
                    || ("," + wedding.getString("wDesc2") + ",").contains("," + player.user.optString("uName") + ",")) {
                    return GameServer.ok().put("code", 1).put("message", "not to attend");
                }
                wedding.put("wpCount", wedding.getInt("wpCount") + 1).put("wDesc2", wedding.getString("wDesc2").isEmpty()
                    ? player.user.optString("uName") : wedding.getString("wDesc2") + "," + player.user.optString("uName"));
                player.user.put("YueLi", player.user.optInt("YueLi") + seed.getInt("partakeYueLi"))
                    .put("reputation", player.user.optInt("reputation") + seed.getInt("partakeRep"));
                return answer.put("couple", wedding(server, wedding)).put("user", new JSONObject(player.user.toString())
                    .put("YueLiDelta", seed.getInt("partakeYueLi")).put("repDelta", seed.getInt("partakeRep")));
            }
            default:
                return null;
        }
    }

    /**
     * The player's couple, its state brought up to the clock: a reserved wedding runs in its hour
     * (state 2) and leaves the two married (state 3).
     */
    private static JSONObject couple(GameServer server, Account player) throws JSONException {
        JSONObject couple = player.user.optJSONObject("myCouple");
        if (couple != null && couple.getInt("state") == 1 && GameServer.now() >= couple.getInt("wsTime")) {
            couple.put("state", 2);
        }
        if (couple != null && couple.getInt("state") == 2 && GameServer.now() >= couple.getInt("weTime")) {
            couple.put("state", 3);
        }
        return couple;
    }

    /**
     * The player's proposals both ways and his couple as he sees it (myCouple naming his partner, whose
     * avatar is "noavatar", the client's own picture, until he chooses one),
     * and the week's wedding hours from today (UTC) for the couple's reservation.
     */
    private static JSONObject info(GameServer server, Account player) throws JSONException {
        JSONObject answer = GameServer.ok().put("myProposes", list(player, "myProposes"))
            .put("myBeProposes", list(player, "myBeProposes")).put("weddingTimes", weddingTimes(server, 0));
        JSONObject couple = couple(server, player);
        if (couple != null) {
            Account partner = server.byUid.get(couple.getInt(couple.getInt("uId1") == player.uid ? "uId2" : "uId1"));
            JSONObject mine = new JSONObject(couple, new String[] {"cId", "state", "ring", "lv", "exp", "expMax", "wsTime",
                "wSize", "wDesc1", "wDesc2", "wMoney"}).put("sId", 1).put("uId", partner.uid)
                .put("uName", partner.user.optString("uName")).put("uAvatar", avatar(partner.user))
                .put("lastLogin", partner.user.optInt("lastLogin"));
            answer.put("myCouple", mine).put("couple", wedding(server, couple));
        }
        return answer;
    }

    /** A wedding as the wedding scene reads it (couple): its hour, size, words, guests and the two. */
    private static JSONObject wedding(GameServer server, JSONObject couple) throws JSONException {
        JSONObject one = server.byUid.get(couple.getInt("uId1")).user;
        JSONObject two = server.byUid.get(couple.getInt("uId2")).user;
        return new JSONObject(couple, new String[] {"cId", "wsTime", "weTime", "wSize", "wDesc1", "wDesc2", "wMoney",
            "wpCount"}).put("wState", couple.getInt("state")).put("uName1", one.optString("uName"))
            .put("uName2", two.optString("uName")).put("uAvatar1", avatar(one))
            .put("uAvatar2", avatar(two));
    }

    /** The picture a player has chosen; "noavatar" (the client's own) for one who has none (the client loads it by name). */
    private static String avatar(JSONObject user) {
        return user.optString("uAvatar").isEmpty() ? "noavatar" : user.optString("uAvatar");
    }

    /**
     * The week's wedding hours from the day's start in the given zone: 24 a day for seven days,
     * each 0 while free and 201 once past or reserved by a couple.
     */
    private static JSONObject weddingTimes(GameServer server, int timezone) throws JSONException {
        int now = GameServer.now();
        int start = now - (now + timezone * 3600) % 86400;
        StringBuilder times = new StringBuilder();
        for (int hour = 0; hour < 7 * 24; hour++) {
            int time = start + hour * 3600;
            times.append(hour == 0 ? "" : ",").append(time <= now || reserved(server, time) ? 201 : 0);
        }
        return new JSONObject().put("sTime", start).put("times", times.toString());
    }

    private static boolean reserved(GameServer server, int time) throws JSONException {
        for (Account account : server.byUid.values()) {
            JSONObject couple = account.user.optJSONObject("myCouple");
            if (couple != null && couple.getInt("state") > 0 && couple.getInt("wsTime") == time) {
                return true;
            }
        }
        return false;
    }

    /**
     * The notices (newCsMsgs) of the proposals made to the player since the last poll, then of the
     * weddings booked and not yet over that the player, a guest, has not been told of: each couple's
     * names, ring and wedding hour, as the marriage's records read them.
     */
    private JSONArray weddingNotices(GameServer server, Account player) throws JSONException {
        JSONArray notices = new JSONArray(proposeNotices.getOrDefault(player.uid, new ArrayList<JSONObject>()));
        proposeNotices.remove(player.uid);
        Set<Integer> told = noticed.computeIfAbsent(player.uid, uid -> new LinkedHashSet<Integer>());
        for (Account account : server.byUid.values()) {
            JSONObject couple = couple(server, account);
            if (couple == null || couple.getInt("state") == 0 || couple.getInt("state") == 3 || couple.getInt("uId1") == player.uid
                || couple.getInt("uId2") == player.uid || !told.add(couple.getInt("cId"))) {
                continue;
            }
            JSONObject args = new JSONObject(couple, new String[] {"uId1", "uId2", "ring", "cId", "wsTime", "weTime", "wSize"})
                .put("sId1", 1).put("sId2", 1).put("uName1", server.byUid.get(couple.getInt("uId1")).user.optString("uName"))
                .put("uName2", server.byUid.get(couple.getInt("uId2")).user.optString("uName"));
            notices.put(new JSONObject().put("type", "Wedding").put("cTime", couple.getInt("wsTime"))
                .put("eTime", couple.getInt("weTime")).put("args", args));
        }
        return notices;
    }

    /** The player's list under the name, kept in his data. */
    private static JSONArray list(Account player, String name) throws JSONException {
        if (player.user.optJSONArray(name) == null) {
            player.user.put(name, new JSONArray());
        }
        return player.user.getJSONArray(name);
    }

    private JSONObject mentorship(int master, int apprentice) {
        for (JSONObject ship : mentorships) {
            if (ship.optInt("uIdM") == master && ship.optInt("uIdA") == apprentice) {
                return ship;
            }
        }
        return null;
    }

    /** The mentorship (asked for or agreed) in which the uid is the apprentice, or null. */
    private JSONObject master(int apprentice) {
        for (JSONObject ship : mentorships) {
            if (ship.optInt("uIdA") == apprentice) {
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
                .put("uName", user.optString("uName"))
                .put("uAvatar", avatar(user))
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
