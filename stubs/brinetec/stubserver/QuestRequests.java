/*
 * Part of the plain stand-in of the game server (see GameServer): the missions (guides, NPC
 * scripts, the quest list) and the daily target. It keeps per player the state of each mission
 * and the day's target counts, and hands them out with the manor index; and the mana trade and
 * the friends' trade invitations that the daily target's rows lead to.
 */
package brinetec.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QuestRequests implements GameServer.Part {
    /** The player fields each reward key of a finished mission or target tier adds to. */
    private static final String[][] REWARDS = {{"exp", "levelExp"}, {"gold", "money"}, {"Amt", "money"},
        {"diamond", "FBMoney"}, {"FBAmt", "FBMoney"}, {"food", "goodsNum"}, {"goods", "goodsNum"}, {"mana", "mana"},
        {"reputation", "reputation"}, {"monBall", "monBallNum"}, {"YueLi", "YueLi"}};

    /** Per uid: myMission, per mission id {finish, isView, mFile}. */
    final Map<Integer, JSONObject> missions = new HashMap<Integer, JSONObject>();
    /** Per uid: the day's target (rewardProgress and each item's count), absent until created. */
    final Map<Integer, JSONObject> targets = new HashMap<Integer, JSONObject>();

    /** The stand-in's first day (since 1970) on its clock, which the seeds' event windows are scheduled from. */
    static int firstDay;

    public QuestRequests() {
        firstDay = GameServer.now() / 86400;
    }

    /**
     * The seed table with its event windows (AllSeed's "start|end" ones, BaiNian's, Souvenir's,
     * CatchCat's catch and exchange, the ShoppingReward's settlement end with the shopping window) scheduled from the
     * stand-in's clock, as the day's schedules are: each opens at its own hour on the day before the
     * stand-in's first day, so that a player meets it open, and comes round again after its own
     * length; the times within a window keep their distances. Other tables as shipped.
     */
    static JSONObject scheduled(String name) throws JSONException {
        JSONObject all = seed("AllSeed");
        int shopping = 0;
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String[] window = all.optString(key).split("\\|");
            if (all.get(key) instanceof String && window.length == 2 && window[0].matches("\\d+") && window[1].matches("\\d+")) {
                int shift = shift(Integer.parseInt(window[0]), Integer.parseInt(window[1]));
                all.put(key, (Integer.parseInt(window[0]) + shift) + "|" + (Integer.parseInt(window[1]) + shift));
                shopping = key.equals("shoppingReward") ? shift : shopping;
            }
        }
        // BaiNian's first and second window share its start and end; Souvenir's span is its Start and End.
        String[] bai = all.getString("BaiNian").split("\\|");
        int moved = shift(Integer.parseInt(bai[0]), Integer.parseInt(bai[1]));
        for (int i = 0; i < 3; i++) {
            bai[i] = String.valueOf(Integer.parseInt(bai[i]) + moved);
        }
        all.put("BaiNian", String.join("|", bai));
        JSONObject souvenir = all.getJSONObject("Souvenir");
        moved = shift(souvenir.getInt("Start"), souvenir.getInt("End"));
        souvenir.put("Start", souvenir.getInt("Start") + moved).put("End", souvenir.getInt("End") + moved);
        JSONObject cat = all.getJSONObject("CatchCat");
        int shift = shift(Math.min(cat.getInt("CatchStart"), cat.getInt("ExchangeStart")),
            Math.max(cat.getInt("CatchEnd"), cat.getInt("ExchangeEnd")));
        for (String key : new String[] {"CatchStart", "CatchEnd", "ExchangeStart", "ExchangeEnd"}) {
            cat.put(key, cat.getInt(key) + shift);
        }
        if (!name.equals("ShoppingReward")) {
            return name.equals("AllSeed") ? all : seed(name);
        }
        JSONObject settlement = seed(name);
        return settlement.put("SettlementEndTime", settlement.getInt("SettlementEndTime") + shopping);
    }

    /** How far the window from start to end moves: to the day before the first, then by whole lengths to the one the clock is in. */
    private static int shift(int start, int end) {
        int first = (firstDay - 1) * 86400 + Math.floorMod(start, 86400);
        return first - start + Math.floorDiv(GameServer.now() - first, end - start) * (end - start);
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        String request = m + "/" + a;
        if (request.equals("user/register")) {
            // A new player who has played that far (GameServer.played): those missions finished, what they enable noted.
            JSONObject mine = new JSONObject();
            for (String id : server.played) {
                JSONObject row = row(id);
                mine.put(id, new JSONObject().put("finish", 1));
                if (!row.optString("enable").isEmpty()) {
                    enable(player, row.optString("enable"));
                }
            }
            missions.put(player.uid, mine);
            return null;
        }
        if (!request.equals("manor/index") && !request.equals("villagecp/mission")
            && !request.equals("villagecp/dailytarget") && !(request + "/" + op).equals("villagecp/user/manaTrade")
            && !(request + "/" + op).equals("villagecp/trade/getmytradeInvite") && !(request + "/" + op).equals("villagecp/trade/accepttrade")) {
            return null;
        }
        if (player == null) {
            return request.equals("manor/index") ? null : GameServer.error("no such player");
        }
        JSONObject mine = missions.get(player.uid);
        if (mine == null) {
            mine = new JSONObject();
            missions.put(player.uid, mine);
        }
        // The server day (since 1970) the player's quest list and target belong to.
        int today = GameServer.now() / 86400;
        if (!player.user.has("refreshDay")) {
            player.user.put("refreshDay", today);
        }
        switch (request + "/" + op) {
            case "manor/index/":
                return answer(player, mine);
            case "manor/index/refreshByDay": {
                // Once the day has changed, the quest list and the daily target (once unlocked)
                // start again.
                if (player.user.getInt("refreshDay") != today) {
                    JSONArray quests = seed("Mission").getJSONArray("quest");
                    for (int i = 0; i < quests.length(); i++) {
                        mine.remove(quests.getJSONObject(i).optString("mId"));
                    }
                    if (targets.containsKey(player.uid)) {
                        targets.put(player.uid, newTarget());
                    }
                    player.user.put("refreshDay", today);
                }
                return answer(player, mine);
            }
            case "villagecp/mission/updateMission": {
                JSONObject saved = p.optJSONObject("myMission");
                for (Iterator<String> ids = saved != null ? saved.keys() : null; ids != null && ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject state = mine.optJSONObject(id);
                    JSONObject record = saved.getJSONObject(id);
                    mine.put(id, (state != null ? state : new JSONObject()).put("mFile", record.optString("mFile"))
                        .put("isView", record.optInt("isView")));
                }
                return GameServer.ok().put("myMission", mine);
            }
            case "villagecp/mission/finishMission":
                return finish(player, mine, p);
            case "villagecp/dailytarget/create": {
                if (!targets.containsKey(player.uid)) {
                    targets.put(player.uid, newTarget());
                }
                return GameServer.ok().put("myDailyTarget", targets.get(player.uid));
            }
            case "villagecp/dailytarget/update": {
                JSONObject target = targets.get(player.uid);
                JSONObject counts = p.optJSONObject("items");
                if (target == null || counts == null) {
                    return GameServer.error("no daily target");
                }
                JSONArray items = seed("DailyTarget").getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (counts.has(item.getString("name"))) {
                        target.put(item.getString("name"), Math.min(item.getInt("timesMax"), counts.getInt(item.getString("name"))));
                    }
                }
                return GameServer.ok().put("myDailyTarget", target);
            }
            case "villagecp/dailytarget/getReward":
                return claimTarget(player, p);
            case "villagecp/user/manaTrade":
                return manaTrade(player, p.optInt("FBAmt"), p.optInt("income"));
            case "villagecp/trade/getmytradeInvite": {
                JSONArray invites = new JSONArray();
                for (GameServer.Account friend : server.accounts.values()) {
                    if (invited(friend, player)) {
                        JSONObject trade = friend.user.getJSONObject("trade");
                        invites.put(new JSONObject().put("fuId", friend.uid).put("endDate", trade.getLong("endDate"))
                            .put("NPCId", trade.getInt("NPCId")).put("fsId", friend.user.optInt("serverId")));
                    }
                }
                return GameServer.ok().put("myTradeInvite", invites);
            }
            case "villagecp/trade/accepttrade":
                return acceptTrade(player, server.byUid.get(p.optInt("fuid")), p.optInt("money"));
            default:
                return request.equals("manor/index") ? null : GameServer.ok();
        }
    }

    /** The day's target as it starts: no reward claimed, each item of the table at 0. */
    private static JSONObject newTarget() throws JSONException {
        JSONObject target = new JSONObject().put("rewardProgress", 0);
        JSONArray items = seed("DailyTarget").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            target.put(items.getJSONObject(i).getString("name"), 0);
        }
        return target;
    }

    private JSONObject answer(GameServer.Account player, JSONObject mine) throws JSONException {
        JSONObject answer = new JSONObject().put("myMission", mine);
        return targets.containsKey(player.uid) ? answer.put("myDailyTarget", targets.get(player.uid)) : answer;
    }

    /**
     * Marks the mission finished and adds its reward: the one the client reckoned (reward), or for
     * a quest-list entry, which sends none, the one its table row names.
     */
    private JSONObject finish(GameServer.Account player, JSONObject mine, JSONObject p) throws JSONException {
        String id = p.optString("mid");
        JSONObject row = row(id);
        if (row == null) {
            return GameServer.error("no such mission");
        }
        JSONObject state = mine.optJSONObject(id);
        if (state != null && state.optInt("finish") > 0) {
            return GameServer.error("mission already finished");
        }
        JSONObject reward = p.optJSONObject("reward");
        if (reward == null) {
            reward = new JSONObject();
            for (String part : row.optString("reward").split(";")) {
                String[] pair = part.split(":");
                if (pair.length == 2) {
                    reward.put(pair[0], Integer.parseInt(pair[1]));
                }
            }
        }
        add(player, reward);
        mine.put(id, (state != null ? state : new JSONObject()).put("finish", 1));
        if (p.has("enable")) {
            enable(player, p.optString("enable"));
        }
        return GameServer.ok().put("user", player.user).put("myMission", mine);
    }

    /** Notes in the player's enable what a finished mission unlocked. */
    private static void enable(GameServer.Account player, String names) throws JSONException {
        player.user.put("enable", (player.user.optString("enable").isEmpty() ? "" : player.user.optString("enable") + ",") + names);
    }

    /** Claims the tier the client names once the day's score reaches it, and adds its reward. */
    private JSONObject claimTarget(GameServer.Account player, JSONObject p) throws JSONException {
        JSONObject target = targets.get(player.uid);
        if (target == null) {
            return GameServer.error("no daily target");
        }
        int tier = p.optInt("rewardProgress");
        JSONArray items = seed("DailyTarget").getJSONArray("items");
        int score = 0;
        for (int i = 0; i < items.length(); i++) {
            score += items.getJSONObject(i).getInt("score") * target.optInt(items.getJSONObject(i).getString("name"));
        }
        if (tier <= target.optInt("rewardProgress") || tier > score) {
            return GameServer.error("reward not reached");
        }
        JSONObject reward = p.optJSONObject("reward");
        add(player, reward != null ? reward : new JSONObject());
        target.put("rewardProgress", tier);
        return GameServer.ok().put("user", player.user).put("myDailyTarget", target);
    }

    /**
     * One mana trade: the paid currency (FBAmt) for mana (income), while the player has the
     * currency and his VIP level (VipPrivilege's ManaTTimes) leaves him a trade today.
     */
    private static JSONObject manaTrade(GameServer.Account player, int cost, int income) throws JSONException {
        JSONObject level = new JSONArray(text("VipPrivilege")).optJSONObject(player.user.optInt("vipLevel"));
        int used = player.user.optInt("usedManaTTimes");
        if (cost < 0 || player.user.optInt("FBMoney") < cost || level == null || used >= level.optInt("ManaTTimes")) {
            return GameServer.error("manaTrade refused");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - cost).put("mana", player.user.optInt("mana") + income)
            .put("usedManaTTimes", used + 1);
        return GameServer.ok().put("user", player.user);
    }

    /** Whether the friend's caravan is under way (ShopRequests' trade) with the player asked along. */
    private static boolean invited(GameServer.Account friend, GameServer.Account player) throws JSONException {
        JSONObject trade = friend != null ? friend.user.optJSONObject("trade") : null;
        return trade != null && trade.getInt("isAward") == 0 && trade.getLong("endDate") > System.currentTimeMillis() / 1000
            && friend.friends.contains(player.uid) && ("," + trade.getString("tradeuIds") + ",").contains("," + player.uid + ",");
    }

    /**
     * Joins the friend's caravan: the friend's trade counts one more trader and asks the player no
     * more; the player earns the money the game reckoned and one invitation taken today.
     */
    private static JSONObject acceptTrade(GameServer.Account player, GameServer.Account friend, int money) throws JSONException {
        if (!invited(friend, player) || money < 0) {
            return GameServer.error("no such trade invitation");
        }
        JSONObject trade = friend.user.getJSONObject("trade");
        String left = ("," + trade.getString("tradeuIds") + ",").replace("," + player.uid + ",", ",");
        trade.put("tradeuIds", left.length() > 1 ? left.substring(1, left.length() - 1) : "").put("tradeTimes", trade.getInt("tradeTimes") + 1);
        player.user.put("money", player.user.optInt("money") + money).put("tradeInviteTimes", player.user.optInt("tradeInviteTimes") + 1);
        return GameServer.ok().put("user", player.user).put("tradeInviteTimes", player.user.getInt("tradeInviteTimes")).put("changeAmt", money);
    }

    private static void add(GameServer.Account player, JSONObject reward) throws JSONException {
        for (String[] pair : REWARDS) {
            if (reward.has(pair[0])) {
                player.user.put(pair[1], player.user.optInt(pair[1]) + reward.optInt(pair[0]));
            }
        }
    }

    /** The mission's row in the Mission table, of any kind. */
    private static JSONObject row(String id) throws JSONException {
        JSONObject table = seed("Mission");
        for (String kind : new String[] {"guide", "npc", "quest"}) {
            JSONArray rows = table.optJSONArray(kind);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                if (rows.getJSONObject(i).optString("mId").equals(id)) {
                    return rows.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A seed table as the game ships it (src/main/assets/seeds), the same the server hands out. */
    private static JSONObject seed(String name) throws JSONException {
        return new JSONObject(text(name));
    }

    private static String text(String name) throws JSONException {
        File file = new File(new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds"), name + ".json");
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
