/*
 * Part of the plain stand-in of the game server: the world map and what is found on it. The radar
 * (villagecp/catch2) finds wild pets around the player's place, which can be caught or let go, or
 * searches and catches in one go (fastcatch, the catch setup's); each search puts the radar on
 * cooldown (the PetCatch seed's Time, red from TimeMax on). The mine keeps a player's digs and pays
 * out what the game says a dig found.
 */
package brinetec.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class WorldRequests implements GameServer.Part {

    /** A player's radar: the wild pets it has found and the end of its cooldown. */
    private static final class Radar {
        final List<JSONObject> found = new ArrayList<JSONObject>();
        int cdEnd;
    }

    /** The first sky gate, and the tries a player has at the gates each day. */
    static final int FIRST_GATE = 49001;
    static final int GATE_TIMES = 3;

    private final Map<Integer, Radar> radars = new HashMap<Integer, Radar>();
    private final Random random = new Random();

    public WorldRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (m.equals("villagecp") && a.equals("arena") && op.equals("getuserfight")) {
            return userFight(player);
        }
        if (m.equals("villagecp") && a.equals("treasure2") && op.equals("enter")) {
            return enterTreasure(player, p);
        }
        if (m.equals("manor") && a.equals("index") && player != null) {
            return new JSONObject().put("myGate", gate(player)).putOpt("MyTreasure", player.user.optJSONObject("MyTreasure"))
                .put("myVenation", venations(player));
        }
        if (!m.equals("villagecp")) {
            return null;
        }
        if (a.equals("dragon") && op.equals("clone")) {
            return clone(player, p);
        }
        if (a.equals("dragon") && op.equals("evolution")) {
            return evolve(player, p);
        }
        if (a.equals("dragon") && op.equals("upVenation")) {
            return upVenation(player, p);
        }
        if (a.equals("dragon") && (op.equals("getGateInfo") || op.equals("fight"))) {
            return gateFight(op, player, p);
        }
        if (a.equals("catch2")) {
            return radar(op, player, p);
        }
        if (a.equals("user") && op.equals("monBall")) {
            return monBall(player, p);
        }
        if (a.equals("escort")) {
            return escort(server, op, player, p);
        }
        if (a.equals("mine")) {
            return mine(op, player, p);
        }
        return null;
    }

    /**
     * A pet cloned (the dragon_clone seed's entry for pId, as the game reads its formula "a:i1,i2|
     * t1:n1|t2:n2|b:s"): the pets of types i1 and i2 held, the stuff t1 and t2 spent (myGiftStuff)
     * and s * 10000 money; the new pet of type pId joins the player's.
     */
    private static JSONObject clone(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray clones = (JSONArray) seed("dragon_clone");
        String[] f = null;
        for (int i = 0; i < clones.length(); i++) {
            if (clones.getJSONObject(i).optInt("pId") == p.optInt("pId")) {
                f = clones.getJSONObject(i).getString("formula").split("[|]");
            }
        }
        if (f == null) {
            return GameServer.error("no such clone");
        }
        String[] items = f[0].substring(f[0].indexOf(':') + 1).split(",");
        String[][] stuff = {f[1].split(":"), f[2].split(":")};
        int money = 10000 * Integer.parseInt(f[3].substring(f[3].indexOf(':') + 1));
        JSONObject held = player.user.optJSONObject("myGiftStuff");
        boolean ready = held != null && player.user.optInt("money") >= money;
        for (String item : items) {
            boolean found = false;
            for (int i = 0; i < player.pets.length(); i++) {
                found |= player.pets.getJSONObject(i).optInt("pId") == Integer.parseInt(item.trim());
            }
            ready &= found;
        }
        for (String[] s : stuff) {
            ready &= held != null && held.optInt(s[0]) >= Integer.parseInt(s[1]);
        }
        if (!ready) {
            return GameServer.error("not enough for the clone");
        }
        JSONObject spent = new JSONObject();
        for (String[] s : stuff) {
            held.put(s[0], held.optInt(s[0]) - Integer.parseInt(s[1]));
            spent.put(s[0], held.getInt(s[0]));
        }
        player.user.put("money", player.user.optInt("money") - money);
        JSONObject pet = new JSONObject().put("mypId", nextPetId(player)).put("pId", p.optInt("pId")).put("pLevel", 1)
            .put("starLevel", 1).put("dateline", GameServer.now());
        player.pets.put(pet);
        return GameServer.ok().put("newPets", new JSONArray().put(pet)).put("myGiftStuff", spent).put("user", player.user);
    }

    /**
     * A dragon evolved (the dragon_evolution seed's entry for its type: its level pLv, Gold * 10000
     * money, lxdNum of stuff 999 and venationNum of the stuff named by its type): all spent, the
     * dragon becomes the next type (its type + 1), as the game shows it next.
     */
    private static JSONObject evolve(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject pet = null;
        for (int i = 0; i < player.pets.length(); i++) {
            if (player.pets.getJSONObject(i).optInt("mypId") == p.optInt("mypId")) {
                pet = player.pets.getJSONObject(i);
            }
        }
        JSONArray rules = (JSONArray) seed("dragon_evolution");
        JSONObject rule = null;
        for (int i = 0; pet != null && i < rules.length(); i++) {
            if (rules.getJSONObject(i).optInt("pId") == pet.optInt("pId")) {
                rule = rules.getJSONObject(i);
            }
        }
        if (rule == null) {
            return GameServer.error("no such dragon");
        }
        String own = String.valueOf(pet.getInt("pId"));
        int money = rule.optInt("Gold") * 10000;
        JSONObject held = player.user.optJSONObject("myGiftStuff");
        if (held == null || pet.optInt("pLevel") < rule.optInt("pLv") || player.user.optInt("money") < money
            || held.optInt("999") < rule.optInt("lxdNum") || held.optInt(own) < rule.optInt("venationNum")) {
            return GameServer.error("not enough for the evolution");
        }
        held.put("999", held.optInt("999") - rule.optInt("lxdNum")).put(own, held.optInt(own) - rule.optInt("venationNum"));
        player.user.put("money", player.user.optInt("money") - money);
        pet.put("pId", pet.getInt("pId") + 1);
        return GameServer.ok().put("myPets", new JSONArray().put(pet))
            .put("myGiftStuff", new JSONObject().put("999", held.getInt("999")).put(own, held.getInt(own))).put("user", player.user);
    }

    /** The player's dragons' veins as myVenation gives them: each dragon's vein (vId) and passive vein. */
    private static JSONArray venations(GameServer.Account player) throws JSONException {
        if (!player.user.has("venation")) {
            player.user.put("venation", new JSONArray());
        }
        return player.user.getJSONArray("venation");
    }

    /**
     * A dragon's vein raised (isBeiDong: its passive vein, counted from 1001): the dragon_venation
     * seed's tier of its vein now (vId) costs lxdNum of stuff 999, Gold * 10000 money and
     * venationNum of the stuff named by the dragon's type; the vein moves on to the next tier.
     */
    private static JSONObject upVenation(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject pet = null;
        for (int i = 0; i < player.pets.length(); i++) {
            if (player.pets.getJSONObject(i).optInt("mypId") == p.optInt("mypId")) {
                pet = player.pets.getJSONObject(i);
            }
        }
        if (pet == null) {
            return GameServer.error("no such dragon");
        }
        JSONArray veins = venations(player);
        JSONObject vein = null;
        for (int i = 0; i < veins.length(); i++) {
            if (veins.getJSONObject(i).optInt("mypId") == pet.getInt("mypId")) {
                vein = veins.getJSONObject(i);
            }
        }
        if (vein == null) {
            vein = new JSONObject().put("mypId", pet.getInt("mypId")).put("vId", 1).put("vBeiDongId", 1001);
            veins.put(vein);
        }
        String key = p.optInt("isBeiDong") == 1 ? "vBeiDongId" : "vId";
        JSONArray tiers = (JSONArray) seed("dragon_venation");
        JSONObject tier = null;
        boolean next = false;
        for (int i = 0; i < tiers.length(); i++) {
            tier = tiers.getJSONObject(i).optInt("vId") == vein.getInt(key) ? tiers.getJSONObject(i) : tier;
            next |= tiers.getJSONObject(i).optInt("vId") == vein.getInt(key) + 1;
        }
        if (tier == null || !next) {
            return GameServer.error("no vein further");
        }
        String own = String.valueOf(pet.getInt("pId"));
        int money = tier.optInt("Gold") * 10000;
        JSONObject held = player.user.optJSONObject("myGiftStuff");
        if (held == null || player.user.optInt("money") < money || held.optInt("999") < tier.optInt("lxdNum")
            || held.optInt(own) < tier.optInt("venationNum")) {
            return GameServer.error("not enough for the vein");
        }
        held.put("999", held.optInt("999") - tier.optInt("lxdNum")).put(own, held.optInt(own) - tier.optInt("venationNum"));
        player.user.put("money", player.user.optInt("money") - money);
        vein.put(key, vein.getInt(key) + 1);
        // the tier passed gives the dragon its stats (z1..z6, "key:amount"), kept on the vein
        for (int j = 1; j <= 6; j++) {
            String[] z = tier.optString("z" + j).split(":");
            if (z.length > 1) {
                vein.put(z[0], vein.optInt(z[0]) + Integer.parseInt(z[1]));
            }
        }
        return GameServer.ok().put("myVenation", new JSONArray().put(vein))
            .put("myGiftStuff", new JSONObject().put("999", held.getInt("999")).put(own, held.getInt(own))).put("user", player.user);
    }

    /** The player's team as a fight reads it (myFight): the tech learnt and the team's pets. */
    private static JSONObject userFight(GameServer.Account player) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray team = new JSONArray();
        for (int i = 0; i < player.pets.length(); i++) {
            if (player.pets.getJSONObject(i).optInt("pStatusFormation") > 0) {
                team.put(player.pets.getJSONObject(i));
            }
        }
        return GameServer.ok().put("myFight", new JSONObject().put("tech", new JSONArray())
            .put("pets", team.length() > 0 ? team : player.pets));
    }

    /**
     * A treasure map entered (user.MyTreasure as the game reads it: the entries of the cycle, its
     * start and the map's file). A new cycle starts once treasureCycle days are past; within one,
     * the Treasure seed's treasureTimes entries are all there are.
     */
    private static JSONObject enterTreasure(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject rules = (JSONObject) seed("Treasure");
        if (!player.user.has("MyTreasure")) {
            player.user.put("MyTreasure", new JSONObject().put("enterTimes", 0).put("enterDateline", 0).put("file", ""));
        }
        JSONObject treasure = player.user.getJSONObject("MyTreasure");
        int now = GameServer.now();
        if (treasure.getInt("enterDateline") + rules.optInt("treasureCycle") * 86400 <= now) {
            treasure.put("enterTimes", 0).put("enterDateline", now);
        }
        if (treasure.getInt("enterTimes") >= rules.optInt("treasureTimes")) {
            return GameServer.error("no entries left");
        }
        treasure.put("enterTimes", treasure.getInt("enterTimes") + 1).put("file", p.optString("file"));
        return GameServer.ok().put("MyTreasure", treasure);
    }

    /**
     * The mine (user.mine): the digs made on the day's map, the maps bought and the map's file as
     * the game sends it. A dig past the free ones costs gold (the Mine seed's buyMineTimes price,
     * rising by its span); what the game says it found goes into the player's stuff (myGiftStuff).
     */
    private static JSONObject mine(String op, GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject rules = (JSONObject) seed("Mine");
        if (!player.user.has("mine")) {
            player.user.put("mine", new JSONObject().put("mineCount", 0).put("boughtTimes", 0).put("file", ""));
        }
        JSONObject mine = player.user.getJSONObject("mine");
        int count = mine.getInt("mineCount");
        JSONObject stuff = p.optJSONObject("stuff");
        int price;
        switch (op) {
            case "mine": {
                int free = rules.optInt("freeMineTimes");
                JSONObject buy = rules.getJSONObject("buyMineTimes");
                price = count < free ? 0 : buy.optInt("FBPrice") + (count - free) * buy.optInt("FBPriceSpan");
                count++;
                break;
            }
            case "quickMine":
                price = rules.optInt("quickMineFB");
                count += stuff == null ? 0 : stuff.length();
                break;
            case "resetMap":
                price = rules.optInt("resetMapFBPrice");
                count = 0;
                mine.put("boughtTimes", mine.getInt("boughtTimes") + 1);
                break;
            default:
                return null;
        }
        if (player.user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
        mine.put("mineCount", count).put("file", p.optString("file"));
        if (stuff != null) {
            if (!player.user.has("myGiftStuff")) {
                player.user.put("myGiftStuff", new JSONObject());
            }
            JSONObject held = player.user.getJSONObject("myGiftStuff");
            for (java.util.Iterator<String> ids = stuff.keys(); ids.hasNext();) {
                String id = ids.next();
                held.put(id, held.optInt(id) + stuff.getInt(id));
            }
        }
        return GameServer.ok().put("user", player.user);
    }

    /** The game content of a seed table, as the game has it from assets/seeds. */
    static Object seed(String name) throws JSONException {
        File file = new File(new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds"), name + ".json");
        try {
            return new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject radar(String op, GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject rules = (JSONObject) seed("PetCatch");
        Radar radar = radars.computeIfAbsent(player.uid, k -> new Radar());
        if (!player.user.has("radarLevel")) {
            player.user.put("radarLevel", 1);
        }
        int now = GameServer.now();
        switch (op) {
            case "getInfo":
                break;
            case "search": {
                if (radar.cdEnd - now >= rules.optInt("TimeMax")) {
                    return GameServer.error("radar cooling down");
                }
                radar.found.clear();
                JSONObject level = rules.getJSONArray("RadarRule").getJSONObject(player.user.optInt("radarLevel") - 1);
                int[] types = wildTypes();
                for (int i = 0; i < types.length; i++) {
                    if (random.nextInt(3) > 0 || radar.found.isEmpty() && i == types.length - 1) {
                        radar.found.add(wild(level, types[i], i));
                    }
                }
                radar.cdEnd = Math.max(radar.cdEnd, now) + rules.optInt("Time");
                break;
            }
            case "catch":
            case "abandon": {
                JSONObject wild = take(radar, p.optInt("Id"));
                if (wild == null) {
                    return GameServer.error("no such pet");
                }
                JSONArray caught = new JSONArray();
                if (op.equals("catch")) {
                    boolean ball = p.optInt("isBall") == 1;
                    if (ball) {
                        if (player.user.optInt("monBallNum") <= 0) {
                            return GameServer.error("no balls");
                        }
                        player.user.put("monBallNum", player.user.optInt("monBallNum") - 1);
                    }
                    if (ball || random.nextInt(1000) < wild.optInt("catchRate")) {
                        caught.put(keep(player, wild, now));
                    }
                }
                return info(player, radar, rules, now).put("newPets", caught);
            }
            case "fastcatch": {
                // As many searches as the catch setup asked for, each its own group; every pet that
                // passes the filters is caught, with a ball while the player holds one.
                int times = p.optInt("times");
                int allowed = 0;
                for (int next = Math.max(radar.cdEnd, now); next - now <= rules.optInt("TimeMax"); next += rules.optInt("Time")) {
                    allowed++;
                }
                if (times <= 0 || times > allowed) {
                    return GameServer.error("radar cooling down");
                }
                JSONObject level = rules.getJSONArray("RadarRule").getJSONObject(player.user.optInt("radarLevel") - 1);
                JSONArray pets = (JSONArray) seed("pet");
                JSONArray lists = new JSONArray();
                JSONArray caught = new JSONArray();
                for (int t = 0; t < times; t++) {
                    JSONArray group = new JSONArray();
                    for (int i = 0; i < pets.length(); i++) {
                        JSONObject type = pets.getJSONObject(i);
                        if (random.nextInt(3) == 0 && !(group.length() == 0 && i == pets.length() - 1)) {
                            continue;
                        }
                        JSONObject wild = wild(level, type.getInt("pId"), i);
                        boolean wanted = (p.optInt("catchNew") == 0 || !owns(player, type.getInt("pId")))
                            && (p.optInt("catchRare") == 0 || type.optInt("tier") > 1)
                            && wild.optInt("starLevel") >= p.optInt("catchStar")
                            && wild.optInt("pLevel") >= p.optInt("catchLevel");
                        boolean ball = wanted && player.user.optInt("monBallNum") > 0;
                        if (ball) {
                            player.user.put("monBallNum", player.user.optInt("monBallNum") - 1);
                        }
                        boolean got = ball || wanted && random.nextInt(1000) < wild.optInt("catchRate");
                        int exp = got ? rules.getJSONObject("Exp").optInt(String.valueOf((char) ('A' + wild.optInt("starLevel") - 1))) : 0;
                        if (got) {
                            caught.put(keep(player, wild, now));
                            player.user.put("levelExp", player.user.optInt("levelExp") + exp);
                        }
                        group.put(wild.put("useBall", ball ? 1 : 0).put("catched", got ? 1 : 0).put("exp", exp));
                    }
                    lists.put(group);
                }
                radar.cdEnd = Math.max(radar.cdEnd, now) + times * rules.optInt("Time");
                return info(player, radar, rules, now).put("newPets", caught).put("petLists", lists);
            }
            case "clearcd":
                radar.cdEnd = now;
                break;
            case "radaruplevel": {
                JSONArray levels = rules.getJSONArray("RadarRule");
                int next = player.user.optInt("radarLevel") + 1;
                if (next > levels.length()) {
                    return GameServer.error("radar at its last level");
                }
                JSONObject level = levels.getJSONObject(next - 1);
                int price = level.optInt("FBPrice");
                if (player.user.optInt("level") < level.optInt("userLevel") || player.user.optInt("FBMoney") < price) {
                    return GameServer.error("not enough");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - price).put("radarLevel", next);
                break;
            }
            default:
                return null;
        }
        return info(player, radar, rules, now);
    }

    /**
     * The escort: a player's own (kept in user.escort as myEscort names it: the NPC picked or under
     * way, its deadline, reward and the day's counts) and the procession of all under way.
     */
    private JSONObject escort(GameServer server, String op, GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject rules = (JSONObject) seed("escort");
        JSONArray npcs = rules.getJSONArray("NPC");
        if (!player.user.has("escort")) {
            player.user.put("escort", new JSONObject().put("NPCId", 0).put("escortDateline", 0).put("moneyRemnant", 0)
                .put("reputationRemnant", 0).put("escortTimes", 0).put("robTimes", 0).put("robDateline", 0)
                .put("refreshNPCTimes", 0));
        }
        JSONObject escort = player.user.getJSONObject("escort");
        int now = GameServer.now();
        boolean underWay = escort.getInt("escortDateline") > now;
        switch (op) {
            case "getProcession": {
                JSONArray procession = new JSONArray();
                for (GameServer.Account owner : server.byUid.values()) {
                    JSONObject other = owner.user.optJSONObject("escort");
                    if (other != null && other.getInt("escortDateline") > now) {
                        procession.put(record(owner, other).put("money", other.getInt("moneyRemnant"))
                            .put("reputation", other.getInt("reputationRemnant")));
                    }
                }
                return GameServer.ok().put("escortProcession", procession);
            }
            case "getMyEscort":
                break;
            case "refreshNPC": {
                JSONObject prices = rules.getJSONObject("refreshNPC");
                boolean high = p.optInt("isHighNPC") == 1;
                int times = escort.getInt("refreshNPCTimes");
                int price = high ? prices.optInt("FBPriceHighNPC") : prices.optInt("FBPrice") + prices.optInt("FBPriceSpan") * times;
                if (underWay || player.user.optInt("FBMoney") < price) {
                    return GameServer.error("not enough");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
                int npc = npcs.length() - 1;
                if (!high) {
                    escort.put("refreshNPCTimes", times + 1);
                    int roll = random.nextInt(100);
                    for (int i = 0, sum = 0; i < npcs.length() && npc == npcs.length() - 1; i++) {
                        sum += npcs.getJSONObject(i).optInt("probability");
                        npc = roll < sum ? i : npc;
                    }
                }
                escort.put("NPCId", npc);
                break;
            }
            case "escort": {
                if (underWay || escort.getInt("escortTimes") >= rules.optInt("escortTimes")) {
                    return GameServer.error("no escort left");
                }
                JSONObject npc = npcs.getJSONObject(escort.getInt("NPCId"));
                escort.put("escortTimes", escort.getInt("escortTimes") + 1)
                    .put("escortDateline", now + npc.optInt("duration"))
                    .put("moneyRemnant", Math.max(player.user.optInt("level") * npc.optInt("baseMoney"), npc.optInt("MinMoney")))
                    .put("reputationRemnant", npc.optInt("reputation"));
                break;
            }
            case "finishEscort": {
                if (underWay || escort.getInt("moneyRemnant") <= 0) {
                    return GameServer.error("no escort to finish");
                }
                player.user.put("money", player.user.optInt("money") + escort.getInt("moneyRemnant"))
                    .put("reputation", player.user.optInt("reputation") + escort.getInt("reputationRemnant"));
                escort.put("moneyRemnant", 0).put("reputationRemnant", 0).put("NPCId", 0).put("escortDateline", 0);
                break;
            }
            case "finishRob":
                return rob(server, rules, player, escort, p.optInt("oppuId"), now);
            case "clearcdEscort":
            case "clearcdRob": {
                // Paid in gold at the game's price for the time left (the seed's clearCD, PetRuleConfig.config).
                String key = op.equals("clearcdEscort") ? "escortDateline" : "robDateline";
                int left = op.equals("clearcdEscort") ? escort.getInt(key) - now
                    : escort.getInt(key) + rules.getJSONObject("rob").optInt("CD") - now;
                if (left <= 0) {
                    return GameServer.error("no cooldown");
                }
                int price = GameServer.price(rules.getJSONObject("clearCD"), left);
                if (player.user.optInt("FBMoney") < price) {
                    return GameServer.error("not enough gold");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
                escort.put(key, op.equals("clearcdEscort") ? now : 0);
                break;
            }
            default:
                return null;
        }
        return GameServer.ok().put("user", player.user).put("myEscort", record(player, escort));
    }

    /**
     * A rob of another player's escort under way, within the day's robs (rob.Times), past the rob
     * cooldown (rob.CD) and the escort's robbed limit (robbedTimes): the robber's team fights the
     * owner's, and a win takes the share the game shows (baseProfitRate, less decreaseProfitRate for
     * each levelSpan since the escort set out) of its money and reputation.
     */
    private static JSONObject rob(GameServer server, JSONObject rules, GameServer.Account player, JSONObject escort,
        int uid, int now) throws JSONException {
        JSONObject rob = rules.getJSONObject("rob");
        GameServer.Account owner = server.byUid.get(uid);
        JSONObject target = owner == null || owner == player ? null : owner.user.optJSONObject("escort");
        if (target == null || target.getInt("escortDateline") <= now) {
            return GameServer.error("no such escort");
        }
        if (escort.getInt("robTimes") >= rob.optInt("Times") || escort.getInt("robDateline") + rob.optInt("CD") > now
            || target.optInt("robedTimes") >= rules.optInt("robbedTimes")) {
            return GameServer.error("no rob left");
        }
        escort.put("robTimes", escort.getInt("robTimes") + 1).put("robDateline", now);
        JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", player.user.optInt("level"))
            .put("uName", player.user.optString("uName")).put("uAvatar", player.user.optString("uAvatar"));
        JSONObject them = new JSONObject().put("uId", owner.uid).put("uLv", owner.user.optInt("level"))
            .put("uName", owner.user.optString("uName")).put("uAvatar", owner.user.optString("uAvatar"));
        JSONObject report = FightRequests.fight(me, FightRequests.team(player), them, FightRequests.team(owner));
        JSONObject result = report.getJSONObject("Result");
        if (result.getBoolean("Win")) {
            int start = target.getInt("escortDateline") - rules.getJSONArray("NPC").getJSONObject(target.getInt("NPCId")).optInt("duration");
            int periods = Math.max(0, (now - start) / rob.optInt("levelSpan"));
            int money = target.getInt("moneyRemnant") * rob.optInt("baseProfitRate") / 100;
            money = Math.max(0, money - periods * money * rob.optInt("decreaseProfitRate") / 100);
            int reputation = target.getInt("reputationRemnant") * rob.optInt("baseProfitRate") / 100;
            reputation = Math.max(0, reputation - periods * reputation * rob.optInt("decreaseProfitRate") / 100);
            target.put("moneyRemnant", target.getInt("moneyRemnant") - money)
                .put("reputationRemnant", target.getInt("reputationRemnant") - reputation)
                .put("robedTimes", target.optInt("robedTimes") + 1);
            player.user.put("money", player.user.optInt("money") + money)
                .put("reputation", player.user.optInt("reputation") + reputation);
            result.put("money", money).put("reputation", reputation);
        }
        return GameServer.ok().put("user", player.user).put("myEscort", record(player, escort)).put("report", report);
    }

    /** A player's place in the sky gates (DragonState's myGate): the gate to fight next and the day's tries left. */
    private static JSONObject gate(GameServer.Account player) throws JSONException {
        if (!player.user.has("gate")) {
            player.user.put("gate", new JSONObject().put("DunId", FIRST_GATE).put("times", GATE_TIMES));
        }
        return player.user.getJSONObject("gate");
    }

    /**
     * The sky gates (doors 49001 on): only the player's next gate can be fought, a try a time; a win
     * opens the next gate and brings the gate's money and reputation.
     */
    private static JSONObject gateFight(String op, GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject gate = gate(player);
        if (op.equals("getGateInfo")) {
            return GameServer.ok().put("myGate", gate);
        }
        int dunId = p.optInt("DunId");
        if (dunId != gate.getInt("DunId")) {
            return GameServer.error("gate not open");
        }
        if (gate.getInt("times") <= 0) {
            return GameServer.error("no tries left");
        }
        int level = 5 * (dunId - FIRST_GATE + 1);
        int[] types = wildTypes();
        JSONArray guards = new JSONArray().put(FightRequests.unit(types[(dunId - FIRST_GATE) % types.length], level, String.valueOf(dunId)));
        JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", player.user.optInt("level"))
            .put("uName", player.user.optString("uName")).put("uAvatar", player.user.optString("uAvatar"));
        JSONObject them = new JSONObject().put("uId", 0).put("uLv", level).put("uName", String.valueOf(dunId)).put("uAvatar", "");
        JSONObject report = FightRequests.fight(me, FightRequests.team(player), them, guards);
        boolean win = report.getJSONObject("Result").getBoolean("Win");
        JSONObject rewards = new JSONObject().put("Result", win);
        gate.put("times", gate.getInt("times") - 1);
        if (win) {
            rewards.put("money", 100 * level).put("reputation", level);
            player.user.put("money", player.user.optInt("money") + 100 * level)
                .put("reputation", player.user.optInt("reputation") + level);
            gate.put("DunId", dunId + 1);
        }
        return GameServer.ok().put("user", player.user).put("myGate", gate)
            .put("report", report.put("Rewards", rewards).put("score", win ? level : 0));
    }

    /** One escort as EscortRecord.load reads it. */
    private static JSONObject record(GameServer.Account owner, JSONObject escort) throws JSONException {
        return new JSONObject(escort.toString()).put("uId", owner.uid).put("uName", owner.user.optString("uName"))
            .put("uAvatar", owner.user.optString("uAvatar")).put("level", owner.user.optInt("level")).put("robedTimes", escort.optInt("robedTimes"));
    }

    /** Balls bought for gold, at one of the MonBall seed's prices (num balls for FBPrice). */
    private static JSONObject monBall(GameServer.Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray prices = (JSONArray) seed("MonBall");
        for (int i = 0; i < prices.length(); i++) {
            JSONObject price = prices.getJSONObject(i);
            if (price.getInt("num") == p.optInt("income") && price.getInt("FBPrice") == p.optInt("FBAmt")) {
                if (player.user.optInt("FBMoney") < price.getInt("FBPrice")) {
                    return GameServer.error("not enough gold");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - price.getInt("FBPrice"))
                    .put("monBallNum", player.user.optInt("monBallNum") + price.getInt("num"));
                return GameServer.ok().put("user", player.user);
            }
        }
        return GameServer.error("no such price");
    }

    /** The radar as the game reads it (mysearchedpets, allpets) with the player's attributes. */
    private static JSONObject info(GameServer.Account player, Radar radar, JSONObject rules, int now) throws JSONException {
        StringBuilder families = new StringBuilder();
        for (int type : wildTypes()) {
            families.append(families.length() > 0 ? "," : "").append(type);
        }
        return GameServer.ok().put("user", player.user).put("allpets", families.toString())
            .put("mysearchedpets", new JSONObject().put("cdEndTime", radar.cdEnd)
                .put("cdIsRed", radar.cdEnd - now >= rules.optInt("TimeMax") ? 1 : 0)
                .put("pets", new JSONArray(radar.found)));
    }

    /** The pet types that live in the wild: those of the pet seed table. */
    private static int[] wildTypes() throws JSONException {
        JSONArray pets = (JSONArray) seed("pet");
        int[] types = new int[pets.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = pets.getJSONObject(i).getInt("pId");
        }
        return types;
    }

    /** A wild pet of the given type at the radar level's place, as the radar lists it. */
    private JSONObject wild(JSONObject level, int type, int index) throws JSONException {
        int min = level.optInt("pLevelMin");
        return new JSONObject().put("Id", type).put("pId", type)
            .put("pLevel", min + random.nextInt(level.optInt("pLevelMax") - min + 1))
            .put("starLevel", 1 + random.nextInt(3)).put("catchRate", 300 + random.nextInt(600))
            .put("angle", random.nextInt(72) * 50000).put("distance", random.nextInt(1000))
            .put("reward", 10 * (index + 1));
    }

    /** A caught wild pet joins the player's pets, and its reward the player's money. */
    private static JSONObject keep(GameServer.Account player, JSONObject wild, int now) throws JSONException {
        JSONObject pet = new JSONObject().put("mypId", nextPetId(player)).put("pId", wild.optInt("Id"))
            .put("pLevel", wild.optInt("pLevel")).put("starLevel", wild.optInt("starLevel"))
            .put("dateline", now);
        player.pets.put(PetRequests.reserveWhenFull(player, pet));
        player.user.put("money", player.user.optInt("money") + wild.optInt("reward"));
        return pet;
    }

    private static boolean owns(GameServer.Account player, int type) {
        for (int i = 0; i < player.pets.length(); i++) {
            if (player.pets.optJSONObject(i).optInt("pId") == type) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject take(Radar radar, int id) {
        for (JSONObject wild : radar.found) {
            if (wild.optInt("Id") == id) {
                radar.found.remove(wild);
                return wild;
            }
        }
        return null;
    }

    static int nextPetId(GameServer.Account player) {
        int id = 0;
        for (int i = 0; i < player.pets.length(); i++) {
            id = Math.max(id, player.pets.optJSONObject(i).optInt("mypId"));
        }
        return id + 1;
    }
}
