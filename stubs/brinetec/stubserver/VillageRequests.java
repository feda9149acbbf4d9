/*
 * Part of the plain stand-in of the game server (see GameServer): the village's own requests,
 * the notice board of the village menu, the village bonus, and the fields: a crop planted (its
 * price from the crops seed) and harvested once grown.
 */
package brinetec.stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VillageRequests implements GameServer.Part {
    /** The notices the server's keepers posted, by id as getAllNotice lists them; this server posts none. */
    final JSONObject notices = new JSONObject();

    /** The village bonus's days each player took (by uid), as the client's file writes them. */
    private final Map<Integer, String> bonusTaken = new HashMap<Integer, String>();

    /** The sign-in days each player claimed (by uid), counted from the day he registered. */
    private final Map<Integer, Set<Integer>> signed = new HashMap<Integer, Set<Integer>>();

    public VillageRequests() {
    }

    private Set<Integer> signed(GameServer.Account player) {
        if (!signed.containsKey(player.uid)) {
            signed.put(player.uid, new HashSet<Integer>());
        }
        return signed.get(player.uid);
    }

    /** The sign-in run (the Sign seed's days), each marked claimed once the player took it. */
    private JSONArray signDays(GameServer.Account player) throws JSONException {
        JSONArray days = new JSONArray(ShopRequests.seed("Sign").toString());
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            day.put("claimed", signed(player).contains(day.optInt("dayIndex")) ? 1 : 0);
        }
        return days;
    }

    /**
     * Grants the day's sign-in reward (its day counted from registerDate to opdate): coins as
     * exp, food as money, wood as FBMoney; a day claimed before, or one the run lacks, is refused.
     */
    private JSONObject signIn(GameServer.Account player, JSONObject p) throws JSONException {
        JSONObject user = player.user;
        int day = p.optInt("opdate") / 86400 - user.optInt("registerDate") / 86400;
        JSONArray days = signDays(player);
        for (int i = 0; i < days.length(); i++) {
            JSONObject reward = days.getJSONObject(i);
            if (reward.optInt("dayIndex") != day) {
                continue;
            }
            if (!signed(player).add(day)) {
                return GameServer.ok().put("code", 1).put("message", "claimed already");
            }
            user.put("levelExp", user.optInt("levelExp") + reward.optInt("coins"));
            user.put("money", user.optInt("money") + reward.optInt("food"));
            user.put("FBMoney", user.optInt("FBMoney") + reward.optInt("wood"));
            return GameServer.ok().put("user", user);
        }
        return GameServer.ok().put("code", 1).put("message", "no reward today");
    }

    /**
     * The mana panel's collection: the well's income (AllSeed mana) once its interval has passed
     * since the last one, whose time (the client's opdate) the server keeps as manaLastReceiveDate.
     */
    private static JSONObject manaReceive(GameServer.Account player, JSONObject p) throws JSONException {
        JSONObject well = PetRequests.seed("AllSeed").getJSONObject("mana");
        if (GameServer.now() < player.user.optInt("manaLastReceiveDate") + well.getInt("interval")) {
            return GameServer.error("mana not ready");
        }
        player.user.put("mana", player.user.optInt("mana") + well.getInt("income"))
            .put("manaLastReceiveDate", p.optInt("opdate"));
        return GameServer.ok().put("user", player.user);
    }

    /**
     * The weekly reward (the wreward seed's list) and the player's run of it (mywreward, kept in
     * his user): the days claimed and startTime, the end of the run's first day. Day n's reward is
     * claimed on the run's day n, till startTime + n days; a day missed ends the run.
     */
    private static JSONObject weekly(JSONObject answer, GameServer.Account player) throws JSONException {
        return answer.put("wreward", ShopRequests.seed("wreward"))
            .put("mywreward", player.user.getJSONObject("mywreward"));
    }

    /** Grants the run's next reward (money, FBMoney or reputation), once a day while the run lasts. */
    private static JSONObject claimWeekly(GameServer.Account player) throws JSONException {
        JSONObject run = player.user.getJSONObject("mywreward");
        JSONArray rewards = ((JSONObject) ShopRequests.seed("wreward")).getJSONArray("rewards");
        int days = run.getInt("days");
        int end = run.getInt("startTime") + days * 86400;
        if (GameServer.now() > end || end - GameServer.now() >= 86400 || days >= rewards.length()) {
            return GameServer.ok().put("code", 1).put("message", "no weekly reward today");
        }
        JSONObject reward = rewards.getJSONObject(days);
        for (String key : new String[] {"money", "FBMoney", "reputation"}) {
            player.user.put(key, player.user.optInt(key) + reward.optInt(key));
        }
        run.put("days", days + 1);
        return weekly(GameServer.ok(), player).put("user", player.user);
    }

    /** The village bonus's first day (the client counts its days from it) and each day's coins. */
    private static final int BONUS_START = 1360425600;
    private static final int BONUS_AMOUNT = 100;

    /**
     * The village bonus (myBonus): each day's coins (amt), its days, from the client's first day
     * through today, and the days the player took (file, 1 or 0 a day split by |; empty before
     * his first claim).
     */
    private JSONObject bonus(GameServer.Account player) throws JSONException {
        return new JSONObject().put("amt", BONUS_AMOUNT).put("days", (GameServer.now() - BONUS_START) / 86400 + 1)
            .put("file", bonusTaken.containsKey(player.uid) ? bonusTaken.get(player.uid) : "");
    }

    /** Takes today's bonus: the file sent marks today taken, which the kept one did not; pays amt. */
    private JSONObject receiveBonus(GameServer.Account player, JSONObject p) throws JSONException {
        int today = (GameServer.now() - BONUS_START) / 86400;
        String[] sent = p.optString("file").split("\\|");
        String[] kept = bonus(player).getString("file").split("\\|");
        if (sent.length <= today || !sent[today].equals("1") || kept.length > today && kept[today].equals("1")) {
            return GameServer.ok().put("code", 1).put("message", "no bonus today");
        }
        bonusTaken.put(player.uid, p.optString("file"));
        player.user.put("money", player.user.optInt("money") + BONUS_AMOUNT);
        return GameServer.ok().put("Amt", BONUS_AMOUNT);
    }

    private static void building(GameServer.Account player, int type, String coordinate) throws JSONException {
        player.buildings.put(new JSONObject().put("mybId", player.nextBuildingId++).put("bId", type)
            .put("coordinate", coordinate).put("landId", 11).put("bLevel", 1).put("isConfirm", 1));
    }

    private static JSONObject building(GameServer.Account player, int id) throws JSONException {
        for (int i = 0; i < player.buildings.length(); i++) {
            if (player.buildings.getJSONObject(i).optInt("mybId") == id) {
                return player.buildings.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject crop(int id) throws JSONException {
        JSONArray crops = (JSONArray) ShopRequests.seed("crops");
        for (int i = 0; i < crops.length(); i++) {
            if (crops.getJSONObject(i).optInt("id") == id) {
                return crops.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Charges a new building of type id (from its kind's table, category bType) its moneyCost in
     * money and its goldCost in FBMoney: null once paid, else a refusal the game shows (a positive
     * code with its message).
     */
    static JSONObject buy(GameServer.Account player, JSONObject p) throws JSONException {
        JSONArray types = (JSONArray) ShopRequests.seed("category" + p.optInt("bType"));
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.optInt("count") != p.optInt("id")) {
                continue;
            }
            JSONObject user = player.user;
            if (user.optInt("money") < type.optInt("moneyCost") || user.optInt("FBMoney") < type.optInt("goldCost")) {
                return GameServer.ok().put("code", 1).put("message", "not enough money");
            }
            user.put("money", user.optInt("money") - type.optInt("moneyCost"));
            user.put("FBMoney", user.optInt("FBMoney") - type.optInt("goldCost"));
            return null;
        }
        return GameServer.ok().put("code", 1).put("message", "no such building");
    }

    /**
     * Charges the upgrade of a settlement (kind 1, table category2) the next level's record:
     * its second field in money, its third in FBMoney, once the player's level reaches the first.
     * Null once paid, else a refusal (past the last record, or short of any of the three).
     */
    static JSONObject upgrade(GameServer.Account player, JSONObject building) throws JSONException {
        JSONArray types = (JSONArray) ShopRequests.seed("category2");
        for (int i = 0; i < types.length(); i++) {
            JSONArray levels = types.getJSONObject(i).optJSONArray("buildings");
            int index = Math.max(0, building.optInt("bLevel") - 1);
            if (types.getJSONObject(i).optInt("count") != building.optInt("bId") || levels == null || index >= levels.length()) {
                continue;
            }
            String[] record = levels.getString(index).split(",");
            JSONObject user = player.user;
            int money = Integer.parseInt(record[1]);
            int gold = Integer.parseInt(record[2]);
            if (user.optInt("level") < Integer.parseInt(record[0]) || user.optInt("money") < money || user.optInt("FBMoney") < gold) {
                return GameServer.ok().put("code", 1).put("message", "not enough");
            }
            user.put("money", user.optInt("money") - money);
            user.put("FBMoney", user.optInt("FBMoney") - gold);
            return null;
        }
        return GameServer.ok().put("code", 1).put("message", "no higher level");
    }

    /** Sows crop cId on field mybId for its price (costA in money, costB in FBMoney); it grows for its duration. */
    private static JSONObject plant(GameServer.Account player, JSONObject p) throws JSONException {
        JSONObject field = player == null ? null : building(player, p.optInt("mybId"));
        JSONObject crop = crop(p.optInt("cId"));
        if (field == null || crop == null || field.has("cropID")) {
            return GameServer.error("no such field or crop");
        }
        JSONObject user = player.user;
        if (user.optInt("money") < crop.optInt("costA") || user.optInt("FBMoney") < crop.optInt("costB")) {
            return GameServer.error("not enough money");
        }
        user.put("money", user.optInt("money") - crop.optInt("costA"));
        user.put("FBMoney", user.optInt("FBMoney") - crop.optInt("costB"));
        field.put("cropID", crop.optInt("id")).put("finishDate", p.optInt("opdate") + crop.optInt("duration"));
        return GameServer.ok().put("user", user).put("mybuildings", new JSONArray().put(field));
    }

    /** Reaps the grown crops of the fields mybIds names: each gives its expReward and leaves the field empty. */
    private static JSONObject harvest(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray reaped = new JSONArray();
        for (String id : p.optString("mybIds").split(",")) {
            JSONObject field = building(player, Integer.parseInt(id.trim()));
            if (field == null || !field.has("cropID") || field.optInt("finishDate") > p.optInt("opdate")) {
                continue;
            }
            JSONObject crop = crop(field.optInt("cropID"));
            player.user.put("levelExp", player.user.optInt("levelExp") + crop.optInt("expReward"));
            field.remove("cropID");
            field.remove("finishDate");
            reaped.put(field);
        }
        return GameServer.ok().put("user", player.user).put("mybuildings", reaped);
    }

    /**
     * The rewards kept for the player (villageRewards in his user: id, reward as "type:value|...",
     * desc, dateline), which the reward list lists, and those sent to all (villageRewardsEntire:
     * rId, reward, rewardDesc, endDateline), which the poll hands on; receive (receiveEntire) takes
     * one off and adds its mana, yueli, gold (money), diamond (FBMoney) and reputation to the user.
     */
    /** The poll's part of the reward list: how many rewards are kept (reward) and those sent to all still open (reward_entire). */
    static JSONObject pollRewards(GameServer.Account player, JSONObject reply) throws JSONException {
        JSONArray entire = new JSONArray();
        JSONArray sent = player.user.optJSONArray("villageRewardsEntire");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            if (sent.getJSONObject(i).optInt("endDateline") > GameServer.now()) {
                entire.put(sent.get(i));
            }
        }
        JSONArray kept = player.user.optJSONArray("villageRewards");
        return reply.put("reward", kept == null ? 0 : kept.length()).put("reward_entire", entire);
    }

    /** The last id given to a kept reward. */
    private static int rewardIds;

    /** Keeps a reward for the player (reward as "type:value|...") in his reward list, dated now. */
    static void keep(GameServer.Account player, String reward, String desc) throws JSONException {
        if (!player.user.has("villageRewards")) {
            player.user.put("villageRewards", new JSONArray());
        }
        player.user.getJSONArray("villageRewards").put(new JSONObject().put("id", ++rewardIds).put("reward", reward)
            .put("desc", desc).put("dateline", GameServer.now()));
    }

    private static JSONObject receiveReward(GameServer.Account player, JSONObject p, String list, String id) throws JSONException {
        JSONArray kept = player.user.optJSONArray(list);
        for (int i = 0; kept != null && i < kept.length(); i++) {
            if (kept.getJSONObject(i).optInt(id) != p.optInt("id")) {
                continue;
            }
            for (String item : ((JSONObject) kept.remove(i)).getString("reward").split("\\|")) {
                String[] part = item.split(":");
                String key = part[0].equalsIgnoreCase("mana") ? "mana" : part[0].equalsIgnoreCase("yueli") ? "YueLi"
                    : part[0].equalsIgnoreCase("gold") ? "money" : part[0].equalsIgnoreCase("diamond") ? "FBMoney"
                    : part[0].equalsIgnoreCase("reputation") ? "reputation" : null;
                if (key != null) {
                    player.user.put(key, player.user.optInt(key) + Integer.parseInt(part[1]));
                }
            }
            return GameServer.ok().put("user", player.user);
        }
        return GameServer.ok().put("code", 1).put("message", "no such reward");
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        switch (m + "/" + a + "/" + op) {
            case "user/register/":
                // A new village starts with a field (type 401) and a habitat (type 101), confirmed.
                building(player, 401, "10,11");
                building(player, 101, "14,9");
                player.user.put("mywreward", new JSONObject().put("days", 0)
                    .put("startTime", (player.user.getInt("registerDate") / 86400 + 1) * 86400));
                return null;
            case "manor/index/":
            case "manor/index/refreshByDay":
                return player == null ? null : weekly(new JSONObject(), player).put("Sign", signDays(player))
                    .put("myBonus", bonus(player));
            case "villagecp/user/loginReward":
                return player == null ? GameServer.error("no such player") : signIn(player, p);
            case "villagecp/wreward/getInfo":
                return player == null ? GameServer.error("no such player") : weekly(GameServer.ok(), player);
            case "villagecp/wreward/getReward":
                return player == null ? GameServer.error("no such player") : claimWeekly(player);
            case "villagecp/notice/getAllNotice":
                return GameServer.ok().put("notice", notices);
            case "villagecp/user/manaReceive":
                return player == null ? GameServer.error("no such player") : manaReceive(player, p);
            case "villagecp/building/plant":
                return plant(player, p);
            case "villagecp/building/maturing":
                return harvest(player, p);
            case "villagecp/bonus/receive":
                return player == null ? GameServer.error("no such player") : receiveBonus(player, p);
            case "villagecp/reward/getmyreward":
                return player == null ? GameServer.error("no such player")
                    : GameServer.ok().put("myReward", player.user.optJSONArray("villageRewards") == null ? new JSONArray() : player.user.getJSONArray("villageRewards"));
            case "villagecp/reward/receive":
                return player == null ? GameServer.error("no such player") : receiveReward(player, p, "villageRewards", "id");
            case "villagecp/reward/receiveEntire":
                return player == null ? GameServer.error("no such player") : receiveReward(player, p, "villageRewardsEntire", "rId");
            default:
                return null;
        }
    }
}
