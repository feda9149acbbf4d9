/*
 * Part of the plain stand-in of the game server: the shops, the recharge list and the payment
 * check, VIP rewards and the month card. An order is paid only through the channel's payment,
 * which the billing stand-ins never complete, so the payment check credits nothing.
 */
package brinetec.stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ShopRequests implements GameServer.Part {
    /** The recharge offers: id, price in yuan, paid currency (FBMoney) given. */
    private static final Object[][] OFFERS = {{"fb60", "6", 60}, {"fb300", "30", 300}, {"fb980", "98", 980}};

    /** The VIP levels whose rewards each uid has taken. */
    private final Map<Integer, Set<Integer>> vipClaimed = new HashMap<Integer, Set<Integer>>();

    public ShopRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (m.equals("manor") && a.equals("index") && player != null) {
            return new JSONObject().put("myDragonShop", skyShop(player))
                .put("myShopping", new JSONObject(seed("ShoppingReward").toString()).put("isReward", player.user.optInt("shoppingReward") == shoppingOpen() ? 1 : 0));
        }
        if (!m.equals("villagecp")) {
            return null;
        }
        if (a.equals("dragon") && op.equals("getShopInfo")) {
            return GameServer.ok().put("dragonOther", ((JSONObject) seed("DragonShop")).getJSONObject("dragonOther"));
        }
        if (a.equals("dragon") && op.equals("buyShop") && player != null) {
            return buySky(player, p.optString("item"));
        }
        if (a.equals("dragon") && op.equals("refreshShop") && player != null) {
            return refreshSky(player);
        }
        if (a.startsWith("pay")) {
            return pay(op, player);
        }
        if (a.equals("vipreward") && op.equals("receive")) {
            return vipReward(player, p.optInt("vipLevel"));
        }
        if (a.equals("trade") && op.equals("getmytrade") && player != null) {
            return GameServer.ok().put("myTrade", new JSONObject(trade(player).toString()).put("settings", seed("Trade")));
        }
        if (a.equals("trade") && (op.equals("sendtrade") || op.equals("gettradeaward")) && player != null) {
            return trade(player, op.equals("sendtrade"), p);
        }
        if (a.equals("trade") && op.equals("clearcd") && player != null) {
            return clearTrade(player);
        }
        if (a.equals("yellow") && op.equals("exchangeFB")) {
            return exchangeYellow(player, p.optInt("yellow"));
        }
        if (a.equals("user") && op.equals("goldTrade")) {
            return goldTrade(player, p.optInt("FBAmt"), p.optInt("income"));
        }
        if (a.equals("shopping") && op.equals("getMyShoppingLog") && player != null) {
            return GameServer.ok().put("myShoppingLog", shoppingLog(player, p.optInt("beginTime")));
        }
        if (a.equals("shopping") && op.equals("getDailyShopping") && player != null) {
            return GameServer.ok().put("dailyShopping", dailyShopping(player));
        }
        if (a.equals("shopping") && op.equals("receive")) {
            return receiveShopping(player);
        }
        return null;
    }

    /**
     * The paid currency spent (the shopping log's outgoings) on each day of the spending reward, from
     * the opening of its window (AllSeed shoppingReward) up to the ShoppingReward seed's settlement end.
     */
    private static JSONArray dailyShopping(GameServer.Account player) throws JSONException {
        int open = shoppingOpen();
        int end = ((JSONObject) seed("ShoppingReward")).getInt("SettlementEndTime");
        JSONArray days = new JSONArray();
        JSONArray log = player.user.optJSONArray("shoppingLog");
        for (int day = open; day < end; day += 86400) {
            int spent = 0;
            for (int i = 0; log != null && i < log.length(); i++) {
                int dateline = log.getJSONObject(i).getInt("dateline");
                if (dateline >= day && dateline < day + 86400 && log.getJSONObject(i).getInt("tradeFBAMT") < 0) {
                    spent -= log.getJSONObject(i).getInt("tradeFBAMT");
                }
            }
            if (spent > 0) {
                days.put(new JSONObject().put("shoppingDate", day).put("FBAmt", spent));
            }
        }
        return days;
    }

    /** The opening of the spending reward's window (AllSeed shoppingReward) the clock is in. */
    private static int shoppingOpen() throws JSONException {
        return Integer.parseInt(((JSONObject) seed("AllSeed")).getString("shoppingReward").split("\\|")[0]);
    }

    /**
     * Gives back RewardRate percent of what was spent, once, between the settlement end and the
     * window's end.
     */
    private static JSONObject receiveShopping(GameServer.Account player) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject settings = (JSONObject) seed("ShoppingReward");
        int close = Integer.parseInt(((JSONObject) seed("AllSeed")).getString("shoppingReward").split("\\|")[1]);
        int now = GameServer.now();
        // The window comes round again (QuestRequests.scheduled): the player keeps the opening of the one he took it in.
        if (player.user.optInt("shoppingReward") == shoppingOpen() || now < settings.getInt("SettlementEndTime") || now >= close) {
            return GameServer.error("no spending reward to take");
        }
        int spent = 0;
        JSONArray days = dailyShopping(player);
        for (int i = 0; i < days.length(); i++) {
            spent += days.getJSONObject(i).getInt("FBAmt");
        }
        player.user.put("shoppingReward", shoppingOpen()).put("FBMoney", player.user.optInt("FBMoney") + spent * settings.getInt("RewardRate") / 100);
        return GameServer.ok().put("FBMoney", player.user.getInt("FBMoney"));
    }

    /**
     * One gold trade: the paid currency (FBAmt) for gold (income), while the player has the
     * currency and his VIP level (VipPrivilege's GoldTTimes) leaves him a trade today.
     */
    private JSONObject goldTrade(GameServer.Account player, int cost, int income) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject level = ((JSONArray) seed("VipPrivilege")).optJSONObject(player.user.optInt("vipLevel"));
        int used = player.user.optInt("usedGoldTTimes");
        if (cost < 0 || player.user.optInt("FBMoney") < cost || level == null || used >= level.optInt("GoldTTimes")) {
            return GameServer.error("goldTrade refused");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - cost).put("money", player.user.optInt("money") + income)
            .put("usedGoldTTimes", used + 1);
        logFb(player, -cost, "goldTrade");
        return GameServer.ok().put("user", player.user);
    }

    /**
     * Exchanges yellow gems (as many as the player has, whole packs of the Yellow seed's MinAmt) for
     * the paid currency at the seed's Rate (percent).
     */
    private JSONObject exchangeYellow(GameServer.Account player, int yellow) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject exchange = ((JSONObject) seed("Yellow")).getJSONObject("ExchangeFB");
        if (yellow < exchange.getInt("MinAmt") || yellow % exchange.getInt("MinAmt") != 0 || player.user.optInt("Yellow") < yellow) {
            return GameServer.error("not enough yellow");
        }
        player.user.put("Yellow", player.user.optInt("Yellow") - yellow)
            .put("FBMoney", player.user.optInt("FBMoney") + yellow * exchange.getInt("Rate") / 100);
        logFb(player, yellow * exchange.getInt("Rate") / 100, "exchangeFB");
        return GameServer.ok().put("FBMoney", player.user.getInt("FBMoney")).put("Yellow", player.user.getInt("Yellow"));
    }

    /**
     * Gives the rewards of a VIP level (the VipPrivilege seed's "type:value" list) once, to a
     * player who has reached that level.
     */
    private JSONObject vipReward(GameServer.Account player, int level) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        Set<Integer> claimed = vipClaimed.computeIfAbsent(player.uid, k -> new HashSet<Integer>());
        JSONArray levels = (JSONArray) seed("VipPrivilege");
        if (level < 1 || level >= levels.length() || player.user.optInt("vipLevel") < level || !claimed.add(level)) {
            return GameServer.error("Vip\u7b49\u7ea7\u4e0d\u591f\u3002");
        }
        for (String reward : levels.getJSONObject(level).optString("vipReward").split("\\|")) {
            String[] typeValue = reward.split(":");
            String key = typeValue[0].equalsIgnoreCase("diamond") ? "FBMoney" : typeValue[0].equalsIgnoreCase("gold") ? "money" : null;
            if (key != null) {
                player.user.put(key, player.user.optInt(key) + Integer.parseInt(typeValue[1]));
            }
        }
        return GameServer.ok().put("user", player.user);
    }

    /**
     * The player's sky shop (DragonState's myDragonShop: its goods, those bought, its refreshes),
     * stocked from the DragonShop seed at first.
     */
    private static JSONObject skyShop(GameServer.Account player) throws JSONException {
        if (!player.user.has("dragonShop")) {
            player.user.put("dragonShop", new JSONObject().put("items", ((JSONObject) seed("DragonShop")).getString("items"))
                .put("itemsHad", "").put("refreshTimes", 0).put("resetDateline", 0));
        }
        return player.user.getJSONObject("dragonShop");
    }

    /**
     * Buys one of the sky shop's goods ("type:amount", as the shop lists it with ",level"), once,
     * by a player of its level: gold, diamond and YueLi go to the player.
     */
    private JSONObject buySky(GameServer.Account player, String item) throws JSONException {
        JSONObject shop = skyShop(player);
        String had = shop.getString("itemsHad");
        for (String good : shop.getString("items").split("\\|")) {
            String[] typeLevel = good.split(",");
            if (!typeLevel[0].equals(item) || ("|" + had + "|").contains("|" + good + "|")) {
                continue;
            }
            if (player.user.optInt("level") < Integer.parseInt(typeLevel[1])) {
                return GameServer.error("level too low");
            }
            shop.put("itemsHad", had.isEmpty() ? good : had + "|" + good);
            String[] typeAmount = typeLevel[0].split(":");
            String key = typeAmount[0].equals("gold") ? "money" : typeAmount[0].equals("diamond") ? "FBMoney" : typeAmount[0];
            player.user.put(key, player.user.optInt(key) + Integer.parseInt(typeAmount[1]));
            return GameServer.ok().put("user", player.user).put("myDragonShop", shop);
        }
        return GameServer.error("no such good");
    }

    /** A new stock of the shop's goods for ShopRefreshFB + ShopRefreshAddFB a refresh already made. */
    private JSONObject refreshSky(GameServer.Account player) throws JSONException {
        JSONObject shop = skyShop(player);
        JSONObject other = ((JSONObject) seed("DragonShop")).getJSONObject("dragonOther");
        int cost = other.getInt("ShopRefreshFB") + other.getInt("ShopRefreshAddFB") * shop.getInt("refreshTimes");
        if (player.user.optInt("FBMoney") < cost) {
            return GameServer.error("not enough FB");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - cost);
        logFb(player, -cost, "refreshShop");
        shop.put("refreshTimes", shop.getInt("refreshTimes") + 1).put("itemsHad", "");
        return GameServer.ok().put("user", player.user).put("myDragonShop", shop);
    }

    /** The player's trade caravan (TradeState's myTrade): its NPC, when it is back, whether it paid. */
    private static JSONObject trade(GameServer.Account player) throws JSONException {
        if (!player.user.has("trade")) {
            player.user.put("trade", new JSONObject().put("NPCId", 161).put("isAward", 1).put("endDate", 0).put("tradeTimes", 0)
                .put("refreshNPCTimes", 0).put("tradeuIds", ""));
        }
        return player.user.getJSONObject("trade");
    }

    /**
     * Sends the caravan to its NPC for the seed's TradeTime (with the friends asked along), or
     * takes back a caravan that is home: TradeBaseMoney and TradeBaseReputation a trade, by the
     * NPC's income ratios.
     */
    private static JSONObject trade(GameServer.Account player, boolean send, JSONObject p) throws JSONException {
        JSONObject trade = trade(player);
        JSONObject settings = (JSONObject) seed("Trade");
        long now = System.currentTimeMillis() / 1000;
        if (send) {
            if (trade.getInt("isAward") == 0) {
                return GameServer.error("a trade is under way");
            }
            StringBuilder uids = new StringBuilder();
            for (String friend : p.optString("fuids").split(",")) {
                if (!friend.isEmpty()) {
                    uids.append(uids.length() > 0 ? "," : "").append(friend.split(":")[0]);
                }
            }
            trade.put("isAward", 0).put("endDate", now + settings.getInt("TradeTime")).put("tradeuIds", uids.toString());
        } else {
            if (trade.getInt("isAward") != 0 || trade.getLong("endDate") > now) {
                return GameServer.error("no trade to take back");
            }
            JSONObject npc = settings.getJSONArray("TradeNPC").getJSONObject(trade.getInt("NPCId") - 161);
            int times = Math.max(1, trade.getInt("tradeTimes"));
            player.user.put("money", player.user.optInt("money") + settings.getInt("TradeBaseMoney") * times * npc.getInt("incomeRatio_money") / 100)
                .put("reputation", player.user.optInt("reputation")
                    + settings.getInt("TradeBaseReputation") * times * npc.getInt("incomeRatio_rep") / 100);
            trade.put("isAward", 1).put("endDate", 0).put("tradeTimes", 0).put("tradeuIds", "");
        }
        return GameServer.ok().put("user", player.user).put("myTrade", trade);
    }

    /** Brings a caravan under way home at once, paid in gold at the game's price for the time left (the seed's clearCD). */
    private static JSONObject clearTrade(GameServer.Account player) throws JSONException {
        JSONObject trade = trade(player);
        int left = trade.getInt("isAward") == 0 ? trade.getInt("endDate") - GameServer.now() : 0;
        if (left <= 0) {
            return GameServer.error("no trade under way");
        }
        int price = GameServer.price(((JSONObject) seed("Trade")).getJSONObject("clearCD"), left);
        if (player.user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
        trade.put("endDate", GameServer.now());
        return GameServer.ok().put("user", player.user).put("myTrade", trade);
    }

    /** Writes a change of the paid currency into the player's shopping log, with the balance it left. */
    private static void logFb(GameServer.Account player, int amount, String desc) throws JSONException {
        if (!player.user.has("shoppingLog")) {
            player.user.put("shoppingLog", new JSONArray());
        }
        player.user.getJSONArray("shoppingLog").put(new JSONObject().put("dateline", GameServer.now()).put("tradeFBAMT", amount)
            .put("shopDesc", desc).put("FBbalance", player.user.optInt("FBMoney")));
    }

    /** The shopping log's entries of the day that starts at beginTime (ShopState's myShoppingLog). */
    private static JSONArray shoppingLog(GameServer.Account player, int beginTime) throws JSONException {
        JSONArray day = new JSONArray();
        JSONArray log = player.user.optJSONArray("shoppingLog");
        for (int i = 0; log != null && i < log.length(); i++) {
            int dateline = log.getJSONObject(i).getInt("dateline");
            if (dateline >= beginTime && dateline < beginTime + 86400) {
                day.put(log.getJSONObject(i));
            }
        }
        return day;
    }

    /** A seed table (src/main/assets/seeds/NAME.json), as the game gets it at login. */
    static Object seed(String name) throws JSONException {
        if (name.equals("AllSeed") || name.equals("ShoppingReward")) {
            return QuestRequests.scheduled(name);
        }
        try {
            File file = new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/" + name + ".json");
            return new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue();
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    /**
     * The Go2Play channel's order (GET payalipay.php?subject=&total_fee=&body=serverId,uid,level,offer):
     * the Alipay order string for one of the offers at its price, kept on the player; null (404)
     * for an unknown player, offer or price.
     */
    static byte[] alipayOrder(GameServer server, String query) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String[] body = String.valueOf(fields.get("body")).split(",");
        GameServer.Account player = body.length == 4 && body[1].matches("\\d+") ? server.byUid.get(Integer.parseInt(body[1])) : null;
        for (Object[] offer : OFFERS) {
            if (player != null && offer[0].equals(body[3]) && offer[1].equals(fields.get("total_fee"))) {
                String order = "out_trade_no=\"" + player.uid + "-" + (player.orders.size() + 1) + "\"&subject=\""
                    + fields.get("subject") + "\"&body=\"" + fields.get("body") + "\"&total_fee=\"" + offer[1]
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                player.orders.add(order);
                return order.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The offer list (op pay...list) and the check for finished payments (op finishpay...). */
    private static JSONObject pay(String op, GameServer.Account player) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        if (op.startsWith("finishpay")) {
            // No order is ever paid: the player stays as it was.
            return GameServer.ok().put("user", player.user);
        }
        JSONArray offers = new JSONArray();
        for (Object[] offer : OFFERS) {
            offers.put(new JSONObject().put("id", offer[0]).put("name", offer[2] + " FB").put("desc", offer[2] + " FB")
                .put("price", offer[1]).put("FBMoney", offer[2]));
        }
        return GameServer.ok().put("paylist", offers).put("paydesc", "");
    }
}
