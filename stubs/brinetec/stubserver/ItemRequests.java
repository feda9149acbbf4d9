/*
 * Part of the plain stand-in of the game server: the bag (its slots), items, gems and the games
 * of luck. The client reckons a price from the seed tables and sends it; the stand-in takes it
 * from the player's paid currency when the player holds that much.
 */
package brinetec.stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ItemRequests implements GameServer.Part {
    /** What a search at each gem hunter costs (the gem screen's own prices). */
    private static final int[] HUNTER_PRICES = {8000, 10000, 20000, 40000, 60000};

    private final Random random = new Random(1);
    /** The draws of the artifacts' holes, the forge's among them. */
    private static final Random HOLES = new Random(1);
    /** Each uid's research levels by tech id. */
    private final Map<Integer, Map<Integer, Integer>> techs = new HashMap<Integer, Map<Integer, Integer>>();
    /** Each uid's open gem hunters, one digit each. */
    private final Map<Integer, String> hunters = new HashMap<Integer, String>();
    /** Each uid's gem board: the GemId found in each of its 14 places, 0 where none lies. */
    private final Map<Integer, int[]> boards = new HashMap<Integer, int[]>();
    /** Each uid's gems taken into the bag (myGemId, GemId, gLevel, exp, mypId, index). */
    private final Map<Integer, JSONArray> gems = new HashMap<Integer, JSONArray>();
    private int nextGemId = 1;
    /** Each uid's worship, as myWorship gives it. */
    private final Map<Integer, JSONObject> worships = new HashMap<Integer, JSONObject>();
    /** The three gacha pools: price of a draw in FBMoney, then of a repeated draw. */
    private static final int[][] GACHA_PRICES = {{100, 90}, {300, 270}, {1000, 900}};
    /** Each uid's next free draw time in each pool. */
    private final Map<Integer, long[]> freeTimes = new HashMap<Integer, long[]>();
    /** The fruit machine's jackpot (FB put in by every spin) and its spins so far. */
    private int prizesPool = 1000;
    private final JSONArray fruitHistory = new JSONArray();
    /** Every draw made, the newest last, as the gacha screen's log lists it. */
    private final JSONArray gachaLogs = new JSONArray();

    /** Each uid's fortune-god draws so far. */
    private final Map<Integer, Integer> caiShenTimes = new HashMap<Integer, Integer>();
    /** Every fortune-god draw made (uId, uName, FBExpend, FBReward, dateline), the newest first. */
    private final JSONArray caiShenHistory = new JSONArray();

    /** Each uid's New Year greetings (myBaiNian): whom he greeted (uIds), who greeted him (beUers), greetings left, red packets. */
    private final Map<Integer, JSONObject> baiNians = new HashMap<Integer, JSONObject>();

    public ItemRequests() {
    }

    /** AllSeed's BaiNian window as the stand-in schedules it: greetings from its start, red packets from its second start, both to its end; greetings a player has. */
    private static int[] baiNianWindow() throws JSONException {
        String[] parts = QuestRequests.scheduled("AllSeed").getString("BaiNian").split("\\|");
        return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
    }

    private JSONObject baiNian(GameServer.Account player) throws JSONException {
        JSONObject mine = baiNians.get(player.uid);
        if (mine == null) {
            mine = new JSONObject().put("uIds", "").put("beUers", new JSONArray()).put("bnLeftTimes", baiNianWindow()[3]).put("hbCount", 0);
            baiNians.put(player.uid, mine);
        }
        return mine;
    }

    /**
     * The New Year greeting: "baiNian" greets another player (uId2) while the greetings run, once
     * each and as often as the greetings left allow, which gives the greeter a red packet and puts
     * him on the other's list; "getHBReward" opens a red packet while they open, for FBMoney drawn
     * from 1 to 10; "getBNInfo" lists the player's own.
     */
    private JSONObject baiNian(GameServer server, GameServer.Account player, String op, JSONObject p) throws JSONException {
        int[] window = baiNianWindow();
        JSONObject mine = baiNian(player);
        int now = GameServer.now();
        if (op.equals("baiNian")) {
            GameServer.Account other = server.byUid.get(p.optInt("uId2"));
            String greeted = "," + mine.getString("uIds") + ",";
            if (now < window[0] || now > window[2] || other == null || other == player || mine.getInt("bnLeftTimes") <= 0
                || greeted.contains("," + other.uid + ",")) {
                return GameServer.ok().put("code", 1).put("message", "no greeting to give");
            }
            mine.put("uIds", mine.getString("uIds").isEmpty() ? String.valueOf(other.uid) : mine.getString("uIds") + "," + other.uid)
                .put("bnLeftTimes", mine.getInt("bnLeftTimes") - 1).put("hbCount", mine.getInt("hbCount") + 1);
            baiNian(other).getJSONArray("beUers").put(new JSONObject().put("uid", player.uid).put("uName", player.user.optString("uName"))
                .put("level", player.user.optInt("level", 1)).put("serverId", "1"));
            return GameServer.ok().put("myBaiNian", new JSONObject(mine.toString()).put("addUId", other.uid));
        }
        if (op.equals("getHBReward")) {
            if (now < window[2] || now > window[1] || mine.getInt("hbCount") <= 0) {
                return GameServer.ok().put("code", 1).put("message", "no red packet to open");
            }
            int reward = 1 + server.draws.nextInt(10);
            mine.put("hbCount", mine.getInt("hbCount") - 1);
            player.user.put("FBMoney", player.user.optInt("FBMoney") + reward);
            return GameServer.ok().put("myBaiNian", mine).put("user", new JSONObject(player.user.toString()).put("FBMoneyDelta", reward));
        }
        return GameServer.ok().put("myBaiNian", mine);
    }

    /**
     * A fortune-god draw, while the draws run (the seed's duration from the player's registerDate)
     * and remain: takes the round's price in FBMoney and draws the reward from the seed's range
     * for that price, which it adds to the player's FBMoney and history.
     */
    private JSONObject caiShen(GameServer server, GameServer.Account player, int opdate) throws JSONException {
        JSONObject seed = (JSONObject) ShopRequests.seed("CaiShen");
        int used = caiShenTimes.getOrDefault(player.uid, 0);
        int price = seed.getJSONArray("prices").getInt(used % 4);
        if (opdate >= player.user.optInt("registerDate") + seed.getInt("duration") || used >= seed.getInt("maxTimes")) {
            return GameServer.error("no draws left");
        }
        if (player.user.optInt("FBMoney") < price) {
            return GameServer.error("not enough FBMoney");
        }
        JSONArray range = seed.getJSONArray("rewards").getJSONArray(used % 4);
        int reward = range.getInt(0) + server.draws.nextInt(range.getInt(1) - range.getInt(0) + 1);
        caiShenTimes.put(player.uid, used + 1);
        player.user.put("FBMoney", player.user.optInt("FBMoney") - price + reward);
        JSONObject record = new JSONObject().put("uId", player.uid).put("uName", player.user.optString("uName"))
            .put("FBExpend", price).put("FBReward", reward).put("dateline", GameServer.now());
        for (int i = caiShenHistory.length(); i > 0; i--) {
            caiShenHistory.put(i, caiShenHistory.get(i - 1));
        }
        caiShenHistory.put(0, record);
        return GameServer.ok().put("FBReward", reward);
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (m.equals("manor") && a.equals("index") && player != null) {
            // The village's data carries the gem bag.
            return new JSONObject().put("myGem", gems.computeIfAbsent(player.uid, k -> new JSONArray())).put("myWorship", worship(player))
                .put("myContract", contracts(player))
                .put("myGiftStuff", player.user.optJSONObject("myGiftStuff") == null ? new JSONObject() : player.user.getJSONObject("myGiftStuff")).put("myCaiShen", new JSONObject()
                .put("startTime", player.user.optInt("registerDate")).put("usedTimes", caiShenTimes.getOrDefault(player.uid, 0)))
                .put("myBaiNian", baiNian(player));
        }
        if (m.equals("villagecp") && a.equals("bainian") && player != null) {
            return baiNian(server, player, op, p);
        }
        if (m.equals("villagecp") && a.equals("caishen") && op.equals("getHistory")) {
            return GameServer.ok().put("CaiShenHistory", caiShenHistory);
        }
        if (m.equals("villagecp") && a.equals("caishen") && op.equals("getReward") && player != null) {
            return caiShen(server, player, p.optInt("opdate"));
        }
        if (m.equals("villagecp") && a.equals("stuff") && op.equals("sell") && player != null) {
            return sellStuff(player, p.optInt("giftStuffId"), p.optInt("num"));
        }
        if (m.equals("villagecp") && a.equals("user") && op.equals("buyStuffKnapsack")) {
            return buySlot(player, p.optInt("FBAmt"));
        }
        if (m.equals("villagecp") && a.equals("tech") && op.equals("uptech")) {
            return upTech(player, p.optInt("id"));
        }
        if (m.equals("villagecp") && a.equals("gem") && op.equals("findGem")) {
            return findGem(player, p.optInt("NPC"));
        }
        if (m.equals("villagecp") && a.equals("gem") && (op.equals("packGem") || op.equals("solutionFind"))) {
            return takeGem(player, p.optInt("index"), op.equals("packGem"));
        }
        if (m.equals("villagecp") && a.equals("fruit")) {
            return fruit(player, op, p.optInt("times"));
        }
        if (m.equals("villagecp") && a.equals("gacha")) {
            return gacha(server, player, op, p.optInt("type"), p.optInt("isFree") == 1);
        }
        if (m.equals("villagecp") && a.equals("worship2") && op.equals("getmyworship") && player != null) {
            return GameServer.ok().put("myWorship", worship(player));
        }
        if (m.equals("villagecp") && a.equals("worship2") && op.equals("worship") && player != null) {
            return worship(player, p.optInt("type"));
        }
        if (m.equals("villagecp") && a.equals("gemCompose") && op.equals("compose")) {
            return compose(player, p.optInt("GemId"));
        }
        if (m.equals("villagecp") && a.equals("gem") && op.equals("quickSolution")) {
            return breakAll(player);
        }
        if (m.equals("villagecp") && a.equals("daylottery") && op.equals("lottery") && player != null) {
            return dayLottery(player, p.optInt("times"));
        }
        if (m.equals("villagecp") && a.equals("artifacts2") && op.equals("upLevel") && player != null) {
            return upLevel(player, p.optInt("myartifactsId"), p.optInt("useSafe") == 1);
        }
        if (m.equals("villagecp") && a.equals("artifacts2") && op.equals("buyRefineStone") && player != null) {
            return buyRefineStone(player, p.optInt("num"));
        }
        if (m.equals("villagecp") && a.equals("artifacts2") && player != null
            && (op.equals("unlock") || op.equals("refresh") || op.equals("resolve") || op.equals("allocate"))) {
            return artifact(player, op, p.optInt("myartifactsId"), p.optInt("mypId"));
        }
        if (m.equals("villagecp") && a.equals("contract") && op.equals("upLevel") && player != null) {
            return upContract(player, p.optInt("mypId"), p.optInt("contractId"));
        }
        return null;
    }

    /**
     * A pet's contract raised to the Contract seed's next row (the first row when it has none) for
     * that row's soul, when the pet has the row's level.
     */
    private JSONObject upContract(GameServer.Account player, int mypId, int contractId) throws JSONException {
        JSONArray rows = (JSONArray) ShopRequests.seed("Contract");
        JSONArray mine = contracts(player);
        JSONObject owned = null;
        int next = 1;
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getInt("mypId") == mypId) {
                owned = mine.getJSONObject(i);
            }
        }
        for (int i = 0; owned != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("contractId") == owned.getInt("contractId")) {
                next = i + 1;
            }
        }
        JSONObject pet = PetRequests.pet(player, mypId);
        JSONObject row = rows.optJSONObject(next);
        JSONObject user = player.user;
        if (pet == null || row == null || row.getInt("contractId") != contractId
            || pet.optInt("pLevel") < row.getInt("level") || user.optInt("soul") < row.getInt("soul")) {
            return GameServer.error("cannot raise the contract");
        }
        user.put("soul", user.optInt("soul") - row.getInt("soul"));
        if (owned == null) {
            owned = new JSONObject().put("mypId", mypId);
            mine.put(owned);
        }
        owned.put("contractId", contractId);
        return GameServer.ok().put("user", user);
    }

    /** The player's pet contracts (mypId, contractId), kept in the player's data. */
    private static JSONArray contracts(GameServer.Account player) throws JSONException {
        if (player.user.optJSONArray("myContract") == null) {
            player.user.put("myContract", new JSONArray());
        }
        return player.user.getJSONArray("myContract");
    }

    /**
     * One level more of a research (the Tech seed's row) for its cost in YueLi, A * level^2 +
     * B * level + C at the level it has, up to the player's level.
     */
    private JSONObject upTech(GameServer.Account player, int techId) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray techs = (JSONArray) ShopRequests.seed("Tech");
        for (int i = 0; i < techs.length(); i++) {
            JSONObject tech = techs.getJSONObject(i);
            if (tech.optInt("techId") != techId) {
                continue;
            }
            Map<Integer, Integer> levels = this.techs.computeIfAbsent(player.uid, k -> new HashMap<Integer, Integer>());
            int level = levels.getOrDefault(techId, 0);
            int cost = tech.optInt("A") * level * level + tech.optInt("B") * level + tech.optInt("C");
            JSONObject user = player.user;
            if (level >= user.optInt("level") || tech.optInt("level") > user.optInt("level") || user.optInt("YueLi") < cost) {
                return GameServer.error("cannot research");
            }
            user.put("YueLi", user.optInt("YueLi") - cost);
            levels.put(techId, level + 1);
            return GameServer.ok().put("user", user).put("techId", techId).put("techLevel", level + 1);
        }
        return GameServer.error("no such research");
    }

    /**
     * One search at a gem hunter (NPC 0 to 4, open when its digit in the player's hunters is 1) for
     * its price in money. The seeded draw opens the next hunter (record kind 0, its price as the
     * value), finds a gem of the Gem seed, which lies on the board (kind 1, its GemId), or finds gem
     * dust (kind 2); the first hunter stays open, one that found something closes. The record is
     * "hunters,kind,value,NPC".
     */
    private JSONObject findGem(GameServer.Account player, int npc) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        StringBuilder hunters = new StringBuilder(this.hunters.getOrDefault(player.uid, "10000"));
        JSONObject user = player.user;
        if (npc < 0 || npc >= HUNTER_PRICES.length || hunters.charAt(npc) != '1' || user.optInt("money") < HUNTER_PRICES[npc]) {
            return GameServer.error("not enough money");
        }
        user.put("money", user.optInt("money") - HUNTER_PRICES[npc]);
        int draw = random.nextInt(3);
        boolean next = npc + 1 < HUNTER_PRICES.length && draw == 0;
        if (npc > 0) {
            hunters.setCharAt(npc, '0');
        }
        if (next) {
            hunters.setCharAt(npc + 1, '1');
        }
        this.hunters.put(player.uid, hunters.toString());
        String found = next ? ",0," + HUNTER_PRICES[npc + 1] : ",2,0";
        int[] board = boards.computeIfAbsent(player.uid, k -> new int[14]);
        int place = 0;
        while (place < board.length && board[place] != 0) {
            place++;
        }
        if (!next && draw == 1 && place < board.length) {
            JSONArray templates = (JSONArray) ShopRequests.seed("Gem");
            board[place] = templates.getJSONObject(random.nextInt(templates.length())).getInt("GemId");
            found = ",1," + board[place];
        }
        return GameServer.ok().put("user", user).put("record", new JSONArray().put(hunters + found + "," + npc));
    }

    /**
     * Takes the gem at a board place: into the bag (packGem: answered with the gem and the board
     * left) or broken into gem dust (solutionFind: the board left and the dust gained, the first
     * entry of the gem's exp table).
     */
    private JSONObject takeGem(GameServer.Account player, int index, boolean pack) throws JSONException {
        int[] board = player == null ? null : boards.get(player.uid);
        if (board == null || index < 0 || index >= board.length || board[index] == 0) {
            return GameServer.error("no such gem");
        }
        int gemId = board[index];
        board[index] = 0;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < board.length; i++) {
            ids.append(i > 0 ? "," : "").append(board[i] != 0 ? String.valueOf(board[i]) : "");
        }
        JSONObject find = new JSONObject().put("GemIds", ids.toString());
        if (pack) {
            JSONObject gem = new JSONObject().put("myGemId", nextGemId++).put("GemId", gemId).put("gLevel", 1).put("exp", 0)
                .put("mypId", 0).put("index", 0);
            gems.computeIfAbsent(player.uid, k -> new JSONArray()).put(gem);
            return GameServer.ok().put("myGem", gem).put("myGemFind", find);
        }
        int dust = dust(gemId);
        player.user.put("gemExp", player.user.optInt("gemExp") + dust);
        return GameServer.ok().put("myGemFind", find.put("changeExp", dust));
    }

    /** Breaks every gem on the board into dust (quickSolution). */
    private JSONObject breakAll(GameServer.Account player) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        int[] board = boards.computeIfAbsent(player.uid, k -> new int[14]);
        int dust = 0;
        for (int i = 0; i < board.length; i++) {
            dust += board[i] != 0 ? dust(board[i]) : 0;
            board[i] = 0;
        }
        player.user.put("gemExp", player.user.optInt("gemExp") + dust);
        return GameServer.ok().put("myGemFind", new JSONObject().put("changeExp", dust));
    }

    /**
     * Composes a gem by its formula in the gemCompose seed ("GemId,count|..." of free gems in the
     * bag), for a player of its reqLv: the materials leave the bag (delGems) and the gem comes in
     * (myGems).
     */
    private JSONObject compose(GameServer.Account player, int gemId) throws JSONException {
        JSONArray formulas = ((JSONObject) ShopRequests.seed("gemCompose")).getJSONArray("formulas");
        for (int i = 0; i < formulas.length() && player != null; i++) {
            JSONObject formula = formulas.getJSONObject(i);
            if (formula.getInt("GemId") != gemId) {
                continue;
            }
            if (player.user.optInt("level") < formula.optInt("reqLv")) {
                return GameServer.error("level too low");
            }
            JSONArray bag = gems.computeIfAbsent(player.uid, k -> new JSONArray());
            Set<Integer> used = new HashSet<Integer>();
            for (String material : formula.getString("formula").split("\\|")) {
                String[] idCount = material.split(",");
                int need = Integer.parseInt(idCount[1]);
                for (int j = 0; j < bag.length() && need > 0; j++) {
                    JSONObject gem = bag.getJSONObject(j);
                    if (gem.getInt("GemId") == Integer.parseInt(idCount[0]) && gem.optInt("mypId") == 0 && used.add(j)) {
                        need--;
                    }
                }
                if (need > 0) {
                    return GameServer.error("not enough gems");
                }
            }
            JSONArray left = new JSONArray();
            JSONArray deleted = new JSONArray();
            for (int j = 0; j < bag.length(); j++) {
                if (used.contains(j)) {
                    deleted.put(bag.getJSONObject(j).getInt("myGemId"));
                } else {
                    left.put(bag.getJSONObject(j));
                }
            }
            JSONObject gem = new JSONObject().put("myGemId", nextGemId++).put("GemId", gemId).put("gLevel", 1).put("exp", 0)
                .put("mypId", 0).put("index", 0);
            gems.put(player.uid, left.put(gem));
            return GameServer.ok().put("delGems", deleted).put("myGems", new JSONArray().put(gem));
        }
        return GameServer.error("no such formula");
    }

    /** The player's worship (myWorship): its level and exp, the worships made today. */
    private JSONObject worship(GameServer.Account player) throws JSONException {
        if (!worships.containsKey(player.uid)) {
            worships.put(player.uid, new JSONObject().put("wLevel", 1).put("wLevelExp", 0).put("wTimes", 0).put("dunExpTimes", 0)
                .put("lastDateline", 0).put("vuId", "").put("vuIdFrom", ""));
        }
        return worships.get(player.uid);
    }

    /**
     * One worship of tier type - 1 at the worship's level (the Worship seed's Items row): while
     * the day's friendWorshipNum is not used up, it costs the tier's expense (YueLi or Diamond as
     * FBMoney), gives its reward's money and its worshipExp, which past upLevelExp raises the level.
     */
    private JSONObject worship(GameServer.Account player, int type) throws JSONException {
        JSONObject seed = (JSONObject) ShopRequests.seed("Worship");
        JSONObject mine = worship(player);
        JSONArray items = seed.getJSONArray("Items");
        JSONObject item = items.getJSONObject(mine.getInt("wLevel") - 1);
        if (type < 1 || type > 3 || mine.getInt("wTimes") >= seed.getInt("friendWorshipNum")) {
            return GameServer.error("no worship left");
        }
        String[] expense = item.getString("expense" + type).split(":");
        String key = expense[0].equals("Diamond") ? "FBMoney" : expense[0];
        JSONObject user = player.user;
        if (user.optInt(key) < Integer.parseInt(expense[1])) {
            return GameServer.error("not enough " + key);
        }
        user.put(key, user.optInt(key) - Integer.parseInt(expense[1]));
        user.put("money", user.optInt("money") + Integer.parseInt(item.getString("reward" + type).split(";")[0].split(":")[1]));
        int exp = mine.getInt("wLevelExp") + item.getInt("worshipExp" + type);
        if (exp >= item.getInt("upLevelExp") && mine.getInt("wLevel") < items.length()) {
            mine.put("wLevel", mine.getInt("wLevel") + 1);
            exp -= item.getInt("upLevelExp");
        }
        mine.put("wLevelExp", exp).put("wTimes", mine.getInt("wTimes") + 1).put("lastDateline", GameServer.now());
        return GameServer.ok().put("myWorship", mine).put("user", user);
    }

    /**
     * The day lottery's draws (times of them, while the day's DayLTimes of the player's VIP row in
     * VipPrivilege are not used up): each a prize of the DayLottery seed, drawn with the seeded
     * random and added to the player's currency of its influence.
     */
    private JSONObject dayLottery(GameServer.Account player, int times) throws JSONException {
        JSONObject user = player.user;
        JSONObject vip = ((JSONArray) ShopRequests.seed("VipPrivilege")).optJSONObject(user.optInt("vipLevel"));
        if (times < 1 || vip == null || user.optInt("usedDayLTimes") + times > vip.optInt("DayLTimes")) {
            return GameServer.error("no lottery left today");
        }
        JSONArray prizes = (JSONArray) ShopRequests.seed("DayLottery");
        JSONArray won = new JSONArray();
        for (int i = 0; i < times; i++) {
            JSONObject prize = prizes.getJSONObject(random.nextInt(prizes.length()));
            String influence = prize.getString("influence");
            user.put(influence, user.optInt(influence) + prize.getInt("num"));
            won.put(prize);
        }
        user.put("usedDayLTimes", user.optInt("usedDayLTimes") + times);
        return GameServer.ok().put("user", user).put("lottery", won);
    }

    /**
     * One star more for one of the player's artifacts (myArtifacts), at its level's row of the
     * Artifacts seed (Level): its gold, YueLi and stuff (refine stones, 900) are spent and its
     * chances drawn; a safe upgrade costs safeFBPrice more and keeps the level on a failure, else a
     * failure drops it to punish, or breaks the artifact where punish is negative.
     */
    private JSONObject upLevel(GameServer.Account player, int myArtifactId, boolean safe) throws JSONException {
        JSONObject seed = PetRequests.seed("Artifacts");
        JSONArray mine = player.user.optJSONArray("myArtifacts");
        JSONObject artifact = null;
        int index = -1;
        for (int i = 0; mine != null && i < mine.length(); i++) {
            if (mine.getJSONObject(i).getInt("myartifactsId") == myArtifactId) {
                artifact = mine.getJSONObject(i);
                index = i;
            }
        }
        JSONObject level = null;
        JSONArray levels = seed.getJSONArray("Level");
        for (int i = 0; artifact != null && i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("aLevel") == artifact.optInt("artifactsLevel")) {
                level = levels.getJSONObject(i);
            }
        }
        if (level == null || level.getInt("gold") == 0) {
            return GameServer.error("no such artifact level");
        }
        JSONObject user = player.user;
        JSONObject held = user.optJSONObject("myGiftStuff");
        if (held == null) {
            user.put("myGiftStuff", held = new JSONObject());
        }
        String[] stuff = level.getString("stuff").split("\\|");
        int price = safe ? seed.getInt("safeFBPrice") : 0;
        if (user.optInt("money") < level.getInt("gold") || user.optInt("YueLi") < level.getInt("YueLi")
            || held.optInt(stuff[0]) < Integer.parseInt(stuff[1]) || user.optInt("FBMoney") < price) {
            return GameServer.error("the upgrade needs more");
        }
        user.put("money", user.optInt("money") - level.getInt("gold")).put("YueLi", user.optInt("YueLi") - level.getInt("YueLi"))
            .put("FBMoney", user.optInt("FBMoney") - price);
        held.put(stuff[0], held.optInt(stuff[0]) - Integer.parseInt(stuff[1]));
        JSONObject change = new JSONObject().put("myartifactsId", myArtifactId).put("act", "update");
        if (random.nextInt(100) < level.getInt("chances")) {
            artifact.put("artifactsLevel", level.getInt("aLevel") + 1);
        } else if (!safe && level.getInt("punish") < 0) {
            mine.remove(index);
            change.put("act", "delete");
        } else if (!safe) {
            artifact.put("artifactsLevel", level.getInt("punish"));
        }
        change.put("artifactsLevel", artifact.optInt("artifactsLevel"));
        return GameServer.ok().put("user", user).put("myArtifacts", new JSONArray().put(change))
            .put("myGiftStuff", new JSONObject().put(stuff[0], held.getInt(stuff[0])));
    }

    /**
     * Sells stuff from the bag: takes num of the held giftStuffId and pays its price in the seed
     * GiftStuff a piece in FBMoney, as the bag's sell dialog credits it.
     */
    private static JSONObject sellStuff(GameServer.Account player, int stuffId, int num) throws JSONException {
        JSONArray seed = (JSONArray) ShopRequests.seed("GiftStuff");
        JSONObject held = player.user.optJSONObject("myGiftStuff");
        String id = String.valueOf(stuffId);
        for (int i = 0; i < seed.length(); i++) {
            JSONObject stuff = seed.getJSONObject(i);
            if (stuff.getInt("giftStuffId") == stuffId && held != null && num > 0 && held.optInt(id) >= num) {
                held.put(id, held.getInt(id) - num);
                player.user.put("FBMoney", player.user.optInt("FBMoney") + stuff.getInt("price") * num);
                return GameServer.ok();
            }
        }
        return GameServer.error("no such stuff to sell");
    }

    /**
     * The stat id drawn for an artifact's hole (1 to 3, its slot A to C) from its recipe's list of
     * the Artifacts seed (Forge: hole1..hole3, "statId;statId;...").
     */
    static int hole(int artifactsId, int hole) throws JSONException {
        JSONArray recipes = PetRequests.seed("Artifacts").getJSONArray("Forge");
        for (int i = 0; i < recipes.length(); i++) {
            if (recipes.getJSONObject(i).getInt("id") == artifactsId) {
                String[] stats = recipes.getJSONObject(i).getString("hole" + hole).split(";");
                return Integer.parseInt(stats[HOLES.nextInt(stats.length)]);
            }
        }
        return 0;
    }

    /**
     * One of the player's artifacts: unlock draws its first empty hole (B, then C) for
     * unlockFBPrice, refresh draws its open holes again for refreshFBPrice, resolve breaks it into
     * its level row's resolve refine stones (900), allocate gives it to one of the player's pets
     * (mypId, 0 for none).
     */
    private JSONObject artifact(GameServer.Account player, String op, int myArtifactId, int petId) throws JSONException {
        JSONObject seed = PetRequests.seed("Artifacts");
        JSONObject user = player.user;
        JSONArray mine = user.optJSONArray("myArtifacts");
        JSONObject artifact = null;
        int index = -1;
        for (int i = 0; mine != null && i < mine.length(); i++) {
            if (mine.getJSONObject(i).getInt("myartifactsId") == myArtifactId) {
                artifact = mine.getJSONObject(i);
                index = i;
            }
        }
        if (artifact == null) {
            return GameServer.error("no such artifact");
        }
        int id = artifact.getInt("artifactsId");
        JSONObject change = new JSONObject().put("myartifactsId", myArtifactId);
        if (op.equals("unlock")) {
            String slot = artifact.optInt("BId") == 0 ? "BId" : artifact.optInt("CId") == 0 ? "CId" : null;
            if (slot == null || user.optInt("FBMoney") < seed.getInt("unlockFBPrice")) {
                return GameServer.error("cannot unlock");
            }
            user.put("FBMoney", user.optInt("FBMoney") - seed.getInt("unlockFBPrice"));
            artifact.put(slot, hole(id, slot.equals("BId") ? 2 : 3));
            return GameServer.ok().put("user", user).put("myArtifacts", new JSONArray().put(change.put(slot, artifact.getInt(slot))));
        }
        if (op.equals("refresh")) {
            if (user.optInt("FBMoney") < seed.getInt("refreshFBPrice")) {
                return GameServer.error("not enough FBMoney");
            }
            user.put("FBMoney", user.optInt("FBMoney") - seed.getInt("refreshFBPrice"));
            String[] slots = {"AId", "BId", "CId"};
            for (int i = 0; i < slots.length; i++) {
                if (artifact.optInt(slots[i]) != 0) {
                    artifact.put(slots[i], hole(id, i + 1));
                    change.put(slots[i], artifact.getInt(slots[i]));
                }
            }
            return GameServer.ok().put("user", user).put("myArtifacts", new JSONArray().put(change));
        }
        if (op.equals("resolve")) {
            JSONArray levels = seed.getJSONArray("Level");
            int stones = 0;
            for (int i = 0; i < levels.length(); i++) {
                if (levels.getJSONObject(i).getInt("aLevel") == artifact.optInt("artifactsLevel")) {
                    stones = levels.getJSONObject(i).getInt("resolve");
                }
            }
            JSONObject held = user.optJSONObject("myGiftStuff");
            if (held == null) {
                user.put("myGiftStuff", held = new JSONObject());
            }
            held.put("900", held.optInt("900") + stones);
            mine.remove(index);
            return GameServer.ok().put("myArtifacts", new JSONArray().put(change)).put("myGiftStuff", new JSONObject().put("900", held.getInt("900")));
        }
        boolean owned = petId == 0;
        for (int i = 0; i < player.pets.length(); i++) {
            owned |= player.pets.getJSONObject(i).optInt("mypId") == petId;
        }
        if (!owned) {
            return GameServer.error("no such pet");
        }
        artifact.put("mypId", petId);
        return GameServer.ok().put("myArtifacts", new JSONArray().put(change.put("mypId", petId)));
    }

    /** Refine stones (900) bought at the Artifacts seed's 900FBPrice tier of that number, for its FBPrice. */
    private JSONObject buyRefineStone(GameServer.Account player, int num) throws JSONException {
        JSONArray tiers = PetRequests.seed("Artifacts").getJSONArray("900FBPrice");
        JSONObject user = player.user;
        for (int i = 0; i < tiers.length(); i++) {
            JSONObject tier = tiers.getJSONObject(i);
            if (tier.getInt("num") != num) {
                continue;
            }
            if (user.optInt("FBMoney") < tier.getInt("FBPrice")) {
                return GameServer.error("not enough FBMoney");
            }
            JSONObject held = user.optJSONObject("myGiftStuff");
            if (held == null) {
                user.put("myGiftStuff", held = new JSONObject());
            }
            user.put("FBMoney", user.optInt("FBMoney") - tier.getInt("FBPrice"));
            held.put("900", held.optInt("900") + num);
            return GameServer.ok().put("user", user).put("myGiftStuff", new JSONObject().put("900", held.getInt("900")));
        }
        return GameServer.error("no such refine stone price");
    }

    /** The dust a gem breaks into: the first entry of its exp table in the Gem seed. */
    private static int dust(int gemId) throws JSONException {
        JSONArray templates = (JSONArray) ShopRequests.seed("Gem");
        for (int i = 0; i < templates.length(); i++) {
            if (templates.getJSONObject(i).getInt("GemId") == gemId) {
                return Integer.parseInt(templates.getJSONObject(i).getString("exp").split(",")[0]);
            }
        }
        return 0;
    }

    /**
     * The gacha: getInfo lists the pools, the player's free draws and the log; getPet draws a pet
     * type of the pet seed from pool type (1 to 3), free once a day or for the pool's price in
     * FBMoney, into a free place among the player's pets.
     */
    private JSONObject gacha(GameServer server, GameServer.Account player, String op, int type, boolean free) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        long[] next = freeTimes.computeIfAbsent(player.uid, k -> new long[GACHA_PRICES.length]);
        JSONObject user = player.user;
        JSONArray newPets = new JSONArray();
        JSONArray newPetFragments = new JSONArray();
        if (op.equals("getPet")) {
            if (type < 1 || type > GACHA_PRICES.length || player.pets.length() >= user.optInt("populationNumMax")) {
                return GameServer.error("cannot draw");
            }
            if (free && next[type - 1] <= GameServer.now()) {
                next[type - 1] = GameServer.now() + 86400;
            } else if (user.optInt("FBMoney") >= GACHA_PRICES[type - 1][0]) {
                user.put("FBMoney", user.optInt("FBMoney") - GACHA_PRICES[type - 1][0]);
            } else {
                return GameServer.error("not enough FB");
            }
            // The draw is a pet type or a pet's fragments (1 to exchangeNum of them).
            JSONArray types = (JSONArray) ShopRequests.seed("pet");
            JSONArray kinds = (JSONArray) ShopRequests.seed("petFragment");
            int drawn = server.draws.nextInt(types.length() + kinds.length());
            if (drawn >= types.length()) {
                JSONObject kind = kinds.getJSONObject(drawn - types.length());
                String psId = String.valueOf(kind.getInt("psId"));
                int num = 1 + server.draws.nextInt(kind.getInt("exchangeNum"));
                JSONObject mine = PetRequests.fragments.computeIfAbsent(player, k -> new JSONObject());
                mine.put(psId, mine.optInt(psId) + num);
                newPetFragments.put(new JSONObject().put("psId", kind.getInt("psId")).put("psNum", num));
            } else {
                JSONObject pet = PetRequests.newPet(player, types.getJSONObject(drawn).getInt("pId"));
                newPets.put(pet);
                gachaLogs.put(new JSONObject().put("uName", user.optString("uName")).put("starLevel", pet.getInt("starLevel"))
                    .put("pId", pet.getInt("pId")));
            }
        }
        JSONObject pools = new JSONObject();
        JSONObject mine = new JSONObject();
        for (int i = 1; i <= GACHA_PRICES.length; i++) {
            pools.put("FBMoney" + i, GACHA_PRICES[i - 1][0]).put("FBMoney10" + i, GACHA_PRICES[i - 1][1])
                .put("name" + i, "pool" + i).put("desc" + i, "pool" + i).put("firstDesc" + i, "pool" + i);
            mine.put("freeTime" + i, next[i - 1]).put("fbCount" + i, 1).put("freeTimes" + i, next[i - 1] <= GameServer.now() ? 1 : 0);
        }
        return GameServer.ok().put("gacha", pools).put("mygacha", mine).put("logs", gachaLogs).put("newPets", newPets)
            .put("newPetFragments", newPetFragments).put("user", user);
    }

    /**
     * The fruit machine: getFruit gives the period, jackpot and past spins; luckyDraw spins it
     * times over for the Fruit seed's FBPrice each, a fruit of the seed drawn for each spin, whose
     * reward the client credits.
     */
    private JSONObject fruit(GameServer.Account player, String op, int times) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject user = player.user;
        JSONArray rewards = new JSONArray();
        if (op.equals("luckyDraw")) {
            JSONObject seed = (JSONObject) ShopRequests.seed("Fruit");
            int price = seed.getInt("FBPrice") * times;
            if (times <= 0 || user.optInt("FBMoney") < price) {
                return GameServer.error("not enough FB");
            }
            user.put("FBMoney", user.optInt("FBMoney") - price);
            prizesPool += price;
            JSONArray fruits = seed.getJSONArray("Item");
            for (int i = 0; i < times; i++) {
                JSONObject fruit = fruits.getJSONObject(random.nextInt(fruits.length()));
                rewards.put(new JSONObject().put("fruitId", fruit.getInt("fruitId")).put("rewardNum", fruit.getInt("rewardNum")));
                fruitHistory.put(new JSONObject().put("id", fruitHistory.length() + 1).put("setNo", 1).put("gameNo", fruitHistory.length() + 1)
                    .put("uId", player.uid).put("uName", user.optString("uName")).put("fruitId", fruit.getInt("fruitId"))
                    .put("rewardNum", fruit.getInt("rewardNum")).put("dateline", GameServer.now()));
            }
        }
        JSONObject period = new JSONObject().put("periodNo", 1).put("setNo", 1).put("gameNo", fruitHistory.length() + 1)
            .put("prizesPool", prizesPool);
        return GameServer.ok().put("Fruit", period).put("FruitHistory", fruitHistory).put("FruitHistoryLucky", new JSONArray())
            .put("Reward", rewards).put("user", user);
    }

    /** One more bag slot (stuffNumMax) for the price the client asks. */
    private static JSONObject buySlot(GameServer.Account player, int price) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject user = player.user;
        if (price <= 0 || user.optInt("FBMoney") < price) {
            return GameServer.error("not enough FB");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price).put("stuffNumMax", user.optInt("stuffNumMax") + 1);
        return GameServer.ok().put("user", user);
    }
}
