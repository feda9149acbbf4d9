/*
 * Part of the plain stand-in of the game server (see GameServer): the pets. A player's pets are
 * kept in Account.pets, in the shape the village's data lists them ("mypets", read by
 * Pet.loadFrom); the rules (level table) are the game's own seed tables.
 */
package brinetec.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

public final class PetRequests implements GameServer.Part {
    /** The pet type a new player starts with, and how many pets it may hold. */
    static final int FIRST_PET = 101;
    static final int CAPACITY = 5;
    /** The cat catches a player has, and may buy, in the catching event. */
    static final int CATCHES = 3;

    /** Each player's team, as formation update last set it. */
    final Map<Integer, String> formations = new HashMap<Integer, String>();
    /** Each player's meditation (myMeditation): sessions and changes used, the six places' levels. */
    final Map<Integer, JSONObject> meditations = new HashMap<Integer, JSONObject>();
    /** Each player's training results waiting to be kept or dropped, by pet id (WuLi2, JueJi2, FaShu2). */
    final Map<Integer, JSONObject> trainings = new HashMap<Integer, JSONObject>();
    /** Each player's nursery, as the game reads it (cellN, statusN, pIdN, starLevelN, cdEndTimeN from 1). */
    final Map<Integer, JSONObject> nurseries = new HashMap<Integer, JSONObject>();
    /** Each player's gift stuff (the counts evolutionpetgift uses), by stuff id. */
    final Map<Integer, JSONObject> giftStuffs = new HashMap<Integer, JSONObject>();
    /** Each player's cat catching (myCatchCat), as getInfo lists it. */
    final Map<Integer, JSONObject> catches = new HashMap<Integer, JSONObject>();
    /** Each player's pet fragments (psId to psNum); the gacha (ItemRequests) adds to them. */
    static final Map<Account, JSONObject> fragments = new java.util.WeakHashMap<Account, JSONObject>();
    /** Each player's avatar picture, as the avatar upload sent it (AvatarUploadScene). */
    public static final Map<Account, byte[]> avatars = new java.util.WeakHashMap<Account, byte[]>();
    private final Random random = new Random();

    public PetRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        String request = m + "/" + a + (op.isEmpty() ? "" : "/" + op);
        if (request.equals("user/register")) {
            player.user.put("populationNumMax", CAPACITY);
            newPet(player, FIRST_PET);
            return null;
        }
        if (request.equals("manor/index") && player != null) {
            // The village's data carries the fragments held.
            JSONArray held = new JSONArray();
            JSONObject mine = fragments.computeIfAbsent(player, k -> new JSONObject());
            for (java.util.Iterator<String> it = mine.keys(); it.hasNext();) {
                String psId = it.next();
                held.put(new JSONObject().put("psId", Integer.parseInt(psId)).put("psNum", mine.getInt(psId)));
            }
            return new JSONObject().put("myPetFragment", held);
        }
        if (request.equals("user/avatar") && player != null) {
            if (p.optString("file").isEmpty()) {
                return GameServer.error("no picture");
            }
            avatars.put(player, p.getString("file").getBytes(StandardCharsets.ISO_8859_1));
            return GameServer.ok();
        }
        if (!m.equals("manorcp") && !m.equals("villagecp") || player == null) {
            return null;
        }
        switch (m + "/" + a) {
            case "manorcp/pet2":
                if (op.equals("feed")) {
                    return feed(player, p);
                }
                if (op.equals("strengthen")) {
                    return strengthen(player, p);
                }
                if (op.equals("clearcd")) {
                    return clearFeedCooldown(player, p);
                }
                return null;
            case "manorcp/pet":
                if (op.equals("claim")) {
                    return claim(player, p);
                }
                return null;
            case "manorcp/petKnapsack":
                if (op.equals("buy")) {
                    return buyPlace(player);
                }
                return null;
            case "villagecp/breed":
                return breed(player, op, p);
            case "villagecp/pettrain2":
                return train(player, op, p);
            case "villagecp/meditation2":
                return meditation(player, op);
            case "villagecp/petgift":
                return gift(player, op, p);
            case "villagecp/petfragment":
                if (op.equals("decompose")) {
                    return decompose(player, p);
                }
                if (op.equals("exchange")) {
                    return exchange(player, p);
                }
                return null;
            case "villagecp/mg_catchcat":
                return catchCat(player, op, p);
            case "villagecp/succession":
                if (op.equals("succession")) {
                    return succession(player, p);
                }
                return null;
            case "villagecp/formation":
                if (op.equals("update")) {
                    return formation(player, p);
                }
                return null;
            default:
                return null;
        }
    }

    /** One more place for a pet, at the price of the PetMoney seed, paid in FBMoney. */
    private static JSONObject buyPlace(Account player) throws JSONException {
        JSONObject price = seed("PetMoney");
        int cost = price.getInt("base") + price.getInt("unitPrice");
        if (player.user.optInt("FBMoney") < cost) {
            return GameServer.error("not enough gold");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - cost)
            .put("populationNumMax", player.user.optInt("populationNumMax") + 1);
        return GameServer.ok().put("user", player.user);
    }

    /**
     * The team: myformation lists the nine places' pet ids ("5,,,,3,,,,"); a pet placed there is in
     * the formation (pStatusFormation 1), every other is not.
     */
    private JSONObject formation(Account player, JSONObject p) throws JSONException {
        String[] places = p.optString("myformation").split(",", -1);
        for (String place : places) {
            if (!place.isEmpty() && pet(player, Integer.parseInt(place)) == null) {
                return GameServer.error("no such pet");
            }
        }
        formations.put(player.uid, p.optString("myformation"));
        for (int i = 0; i < player.pets.length(); i++) {
            JSONObject pet = player.pets.getJSONObject(i);
            pet.put("pStatusFormation", Arrays.asList(places).contains(pet.optString("mypId")) ? 1 : 0);
        }
        return GameServer.ok().put("myformation", formations.get(player.uid));
    }

    /**
     * "claim" keeps a reserved (temp) pet for good, while its time (reserveTime of seed petLevel,
     * from its dateline) lasts, at the seed's claimCost in FBMoney.
     */
    private JSONObject claim(Account player, JSONObject p) throws JSONException {
        JSONObject rules = seed("petLevel");
        JSONObject pet = pet(player, p.optInt("id"));
        if (pet == null || pet.optInt("pStatusTemp") != 1
            || pet.optInt("dateline") + rules.getInt("reserveTime") <= GameServer.now()) {
            return GameServer.error("no such reserved pet");
        }
        if (player.user.optInt("FBMoney") < rules.getInt("claimCost")) {
            return GameServer.error("not enough FBMoney");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - rules.getInt("claimCost"));
        pet.put("pStatusTemp", 0);
        return GameServer.ok().put("user", player.user);
    }

    /**
     * Meditation (seed Meditation): "meditation" starts a session (at most Times) with each of the
     * six places at a random level of Items; "change" draws them again, free FreeChangeTimes
     * times, then for ChangeFBPrice plus ChangeFBPriceSpan a change more in FBMoney;
     * "finishMeditation" pays the rewards of the levels held by three or more places (else the
     * default reward) and empties the places.
     */
    private JSONObject meditation(Account player, String op) throws JSONException {
        JSONObject seed = seed("Meditation");
        JSONObject mine = meditations.get(player.uid);
        if (mine == null) {
            mine = new JSONObject().put("meditationTimes", 0).put("changeTimes", 0).put("file", "");
            meditations.put(player.uid, mine);
        }
        JSONArray items = seed.getJSONArray("Items");
        switch (op) {
            case "meditation":
                if (mine.getInt("meditationTimes") >= seed.getInt("Times") || !mine.getString("file").isEmpty()) {
                    return GameServer.error("no meditation left");
                }
                mine.put("meditationTimes", mine.getInt("meditationTimes") + 1).put("file", places(items.length()));
                return GameServer.ok().put("myMeditation", mine);
            case "change": {
                int free = seed.getInt("FreeChangeTimes");
                int changes = mine.getInt("changeTimes");
                int price = changes >= free ? seed.getInt("ChangeFBPrice") + (changes - free) * seed.getInt("ChangeFBPriceSpan") : 0;
                if (mine.getString("file").isEmpty() || player.user.optInt("FBMoney") < price) {
                    return GameServer.error("cannot change");
                }
                player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
                mine.put("changeTimes", changes + 1).put("file", places(items.length()));
                return GameServer.ok().put("myMeditation", mine).put("user", player.user);
            }
            case "finishMeditation": {
                if (mine.getString("file").isEmpty()) {
                    return GameServer.error("no meditation");
                }
                int[] counts = new int[items.length()];
                for (String place : mine.getString("file").split("\\|")) {
                    counts[Integer.parseInt(place)]++;
                }
                StringBuilder rewards = new StringBuilder();
                for (int i = 0; i < counts.length; i++) {
                    if (counts[i] >= 3) {
                        rewards.append(items.getJSONObject(i).getString("reward" + counts[i])).append(';');
                    }
                }
                for (String reward : (rewards.length() > 0 ? rewards.toString() : seed.getString("reward")).split(";")) {
                    String[] kind = reward.trim().split("\\|");
                    if (kind.length == 2) {
                        String key = kind[0].toLowerCase();
                        key = key.equals("gold") ? "money" : key.equals("yueli") ? "YueLi" : key;
                        player.user.put(key, player.user.optInt(key) + Integer.parseInt(kind[1]));
                    }
                }
                mine.put("file", "");
                return GameServer.ok().put("myMeditation", mine).put("user", player.user);
            }
            default:
                return null;
        }
    }

    /**
     * Pet training (seed Train, trainId 190 + type): "train" charges the type's price (type 1 in
     * money, 200 * 2^(level / 10), past level 60 6400 + 6000 a ten levels more; the others FBPrice
     * in FBMoney) and draws each of WuLi, JueJi and FaShu anew, from 2 below to valueMin + 2 above
     * the pet's, at most level * 4 + 20; "save" keeps the drawn stats (on auto, those it trains),
     * "abandon" drops them and "getInfo" lists the results waiting (mypetsTrain).
     */
    private JSONObject train(Account player, String op, JSONObject p) throws JSONException {
        JSONObject waiting = trainings.get(player.uid);
        if (waiting == null) {
            waiting = new JSONObject();
            trainings.put(player.uid, waiting);
        }
        if (op.equals("getInfo")) {
            JSONArray list = new JSONArray();
            for (java.util.Iterator<String> ids = waiting.keys(); ids.hasNext(); ) {
                list.put(waiting.getJSONObject(ids.next()));
            }
            return GameServer.ok().put("mypetsTrain", list);
        }
        JSONObject pet = pet(player, p.optInt("mypId"));
        if (pet == null) {
            return GameServer.error("no such pet");
        }
        String id = pet.optString("mypId");
        switch (op) {
            case "train": {
                JSONObject type = null;
                JSONArray types = new JSONArray(seedText("Train"));
                for (int i = 0; i < types.length(); i++) {
                    if (types.getJSONObject(i).getInt("trainId") == 190 + p.optInt("type")) {
                        type = types.getJSONObject(i);
                    }
                }
                if (type == null) {
                    return GameServer.error("no such training");
                }
                int level = pet.getInt("pLevel");
                String currency = p.optInt("type") == 1 ? "money" : "FBMoney";
                int price = p.optInt("type") != 1 ? type.getInt("FBPrice")
                    : level > 60 ? 200 * 32 + (level / 10 - 5) * 6000 : 200 << (level / 10);
                if (player.user.optInt(currency) < price) {
                    return GameServer.error("not enough " + currency);
                }
                player.user.put(currency, player.user.optInt(currency) - price);
                JSONObject result = new JSONObject().put("mypId", pet.getInt("mypId"));
                for (String stat : new String[] {"WuLi", "JueJi", "FaShu"}) {
                    int value = pet.optInt(stat) - 2 + random.nextInt(type.getInt("valueMin") + 5);
                    result.put(stat + "2", Math.max(0, Math.min(value, level * 4 + 20)));
                }
                waiting.put(id, result);
                return GameServer.ok().put("user", player.user).put("WuLi2", result.getInt("WuLi2"))
                    .put("JueJi2", result.getInt("JueJi2")).put("FaShu2", result.getInt("FaShu2"));
            }
            case "save": {
                JSONObject result = (JSONObject) waiting.remove(id);
                if (result == null) {
                    return GameServer.error("nothing to keep");
                }
                // the auto training keeps only the stats it trains (autoTrain_wuli, ...)
                for (String stat : new String[] {"WuLi", "JueJi", "FaShu"}) {
                    if (p.optInt("autoTrain") == 0 || p.optInt("autoTrain_" + stat.toLowerCase()) == 1) {
                        pet.put(stat, result.getInt(stat + "2"));
                    }
                }
                return GameServer.ok().put("WuLi", pet.getInt("WuLi")).put("JueJi", pet.getInt("JueJi"))
                    .put("FaShu", pet.getInt("FaShu"));
            }
            case "abandon":
                waiting.remove(id);
                return GameServer.ok();
            default:
                return null;
        }
    }

    /**
     * Breeding (seed Breed): "opencell" opens cell cellIndex for its CellFBPrice in money (a cell
     * priced 0 stands open); "breed" lays an egg of two different pets of pLevelMin or more in an
     * open idle cell, of the child ItemPet names for the first parent with the second (else of
     * the first parent's kind), ready breedTime after opdate; "clearcd" makes it ready at opdate, for its clearCD in money;
     * "claim" hatches a ready egg into a new pet (newPets), "abandon" drops it (both name the
     * parent's kind, pIdParent).
     */
    private JSONObject breed(Account player, String op, JSONObject p) throws JSONException {
        JSONObject seed = seed("Breed");
        JSONArray prices = seed.getJSONArray("CellFBPrice");
        JSONObject nursery = nurseries.get(player.uid);
        if (nursery == null) {
            nursery = new JSONObject();
            for (int i = 1; i <= prices.length(); i++) {
                nursery.put("cell" + i, prices.getJSONObject(i - 1).getInt("FBMoney") > 0 ? 0 : 1).put("status" + i, 0)
                    .put("pId" + i, 0).put("starLevel" + i, 1).put("cdEndTime" + i, 0);
            }
            nurseries.put(player.uid, nursery);
        }
        int cell = p.optInt("cellIndex");
        if (!nursery.has("cell" + cell)) {
            return GameServer.error("no such cell");
        }
        boolean open = nursery.getInt("cell" + cell) != 0;
        boolean egg = nursery.getInt("status" + cell) != 0;
        switch (op) {
            case "opencell": {
                int price = prices.getJSONObject(cell - 1).getInt("FBMoney");
                if (open || player.user.optInt("money") < price) {
                    return GameServer.error("cannot open the cell");
                }
                player.user.put("money", player.user.optInt("money") - price);
                nursery.put("cell" + cell, 1);
                return GameServer.ok().put("user", player.user);
            }
            case "breed": {
                JSONObject first = pet(player, p.optInt("id1"));
                JSONObject second = pet(player, p.optInt("id2"));
                if (!open || egg || first == null || second == null || first.getInt("pId") == second.getInt("pId")
                    || Math.min(first.getInt("pLevel"), second.getInt("pLevel")) < seed.getInt("pLevelMin")) {
                    return GameServer.error("cannot breed");
                }
                int child = first.getInt("pId");
                JSONArray links = seed.getJSONArray("ItemPet");
                for (int i = 0; i < links.length(); i++) {
                    if (links.getJSONObject(i).getInt("parentpId") == first.getInt("pId")) {
                        for (String link : links.getJSONObject(i).getString("childpId").split(";")) {
                            String[] pair = link.split(":");
                            if (Integer.parseInt(pair[0]) == second.getInt("pId")) {
                                child = Integer.parseInt(pair[1]);
                            }
                        }
                    }
                }
                nursery.put("status" + cell, 1).put("pId" + cell, child).put("starLevel" + cell, 1)
                    .put("parent" + cell, first.getInt("pId"))
                    .put("cdEndTime" + cell, p.optInt("opdate") + seed.getInt("breedTime"));
                return GameServer.ok().put("pId", child).put("starLevel", 1);
            }
            case "clearcd": {
                if (!egg) {
                    return GameServer.error("no egg");
                }
                // Paid in coins at the game's price for the time left (the seed's clearCD).
                int price = GameServer.price(seed.getJSONObject("clearCD"), nursery.getInt("cdEndTime" + cell) - p.optInt("opdate"));
                if (player.user.optInt("money") < price) {
                    return GameServer.error("not enough money");
                }
                player.user.put("money", player.user.optInt("money") - price);
                nursery.put("cdEndTime" + cell, Math.min(nursery.getInt("cdEndTime" + cell), p.optInt("opdate")));
                return GameServer.ok();
            }
            case "claim":
            case "abandon": {
                if (!egg || op.equals("claim") && nursery.getInt("cdEndTime" + cell) > GameServer.now()) {
                    return GameServer.error("no egg ready");
                }
                int held = 0;
                for (int i = 0; i < player.pets.length(); i++) {
                    held += player.pets.getJSONObject(i).optInt("pStatusTemp") == 1 ? 0 : 1;
                }
                if (op.equals("claim") && held >= player.user.optInt("populationNumMax")) {
                    return GameServer.error("no place for the pet");
                }
                int kind = nursery.getInt("pId" + cell);
                JSONObject reply = GameServer.ok().put("pIdParent", nursery.optInt("parent" + cell)).put("pId", kind);
                nursery.put("status" + cell, 0).put("pId" + cell, 0).put("cdEndTime" + cell, 0);
                return op.equals("claim") ? reply.put("newPets", newPet(player, kind)) : reply;
            }
            default:
                return null;
        }
    }

    /**
     * A pet's gifts (petGift, one per type HP..FF). "uplevelpetgift" buys num levels, each at the
     * GiftLevel price of the level it leaves, in money, up to the pet's level; "evolutionpetgift"
     * raises the star, by the Gift formula of the next star for the type: the player's YueLi at
     * least its level and the stuff it names, which it uses up, or with isQuick their lack paid
     * in FBMoney (StuffFBPrice a stuff, YueLiFBPrice a point of YueLi).
     */
    private JSONObject gift(Account player, String op, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        JSONObject gift = pet == null ? null : pet.getJSONObject("petGift").optJSONObject(p.optString("giftType"));
        if (gift == null) {
            return GameServer.error("no such gift");
        }
        JSONObject user = player.user;
        JSONObject stuffs = giftStuffs.get(player.uid);
        if (stuffs == null) {
            giftStuffs.put(player.uid, stuffs = new JSONObject());
        }
        if (op.equals("uplevelpetgift")) {
            int level = gift.getInt("Level");
            int cost = 0;
            JSONArray prices = new JSONArray(seedText("GiftLevel"));
            for (int i = 0; i < p.optInt("num"); i++) {
                cost += Integer.parseInt(prices.getJSONObject(Math.min(level + i, prices.length() - 1)).getString("price"));
            }
            if (level + p.optInt("num") > pet.getInt("pLevel") || user.optInt("money") < cost) {
                return GameServer.error("cannot raise the gift");
            }
            user.put("money", user.optInt("money") - cost);
            gift.put("Level", level + p.optInt("num"));
            return GameServer.ok().put("user", user).put("giftStuff", stuffs);
        }
        if (!op.equals("evolutionpetgift")) {
            return null;
        }
        JSONObject rules = seed("Gift");
        JSONObject formula = null;
        JSONArray formulas = rules.getJSONArray("Formula");
        for (int i = 0; i < formulas.length(); i++) {
            if (formulas.getJSONObject(i).getInt("color") == gift.getInt("Color") + 1) {
                formula = formulas.getJSONObject(i);
            }
        }
        if (formula == null) {
            return GameServer.error("no higher star");
        }
        // "level;stuff|count;...", as the game reads it (FormulaEntry.parseRequirements)
        int yueLi = 0;
        int lacking = 0;
        JSONObject needs = new JSONObject();
        for (String part : formula.getString(p.optString("giftType")).split(";")) {
            String[] pair = part.split("\\|");
            if (pair.length == 1) {
                yueLi = Integer.parseInt(pair[0]);
            } else {
                needs.put(pair[0], Integer.parseInt(pair[1]));
                lacking += Math.max(0, Integer.parseInt(pair[1]) - stuffs.optInt(pair[0]));
            }
        }
        int price = lacking * rules.getInt("StuffFBPrice") + Math.max(0, yueLi - user.optInt("YueLi")) * rules.getInt("YueLiFBPrice");
        if (price > 0 && (p.optInt("isQuick") == 0 || user.optInt("FBMoney") < price)) {
            return GameServer.error("requirement not met");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price);
        for (java.util.Iterator<String> it = needs.keys(); it.hasNext();) {
            String stuff = it.next();
            stuffs.put(stuff, Math.max(0, stuffs.optInt(stuff) - needs.getInt(stuff)));
        }
        gift.put("Color", gift.getInt("Color") + 1);
        return GameServer.ok().put("user", user).put("giftStuff", stuffs);
    }

    /**
     * Breaks a pet up into universal fragments (user uniFrag), as many as the petdecompose seed
     * gives its type; the pet is gone.
     */
    private static JSONObject decompose(Account player, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        JSONArray kinds = new JSONArray(seedText("petdecompose"));
        for (int i = 0; pet != null && i < kinds.length(); i++) {
            if (kinds.getJSONObject(i).getInt("pId") == pet.getInt("pId")) {
                for (int j = 0; j < player.pets.length(); j++) {
                    if (player.pets.getJSONObject(j) == pet) {
                        player.pets.remove(j);
                    }
                }
                player.user.put("uniFrag", player.user.optInt("uniFrag") + kinds.getJSONObject(i).getInt("uniFrag"));
                return GameServer.ok().put("user", player.user).put("delPets", new JSONArray().put(pet.getInt("mypId")));
            }
        }
        return GameServer.error("cannot decompose");
    }

    /**
     * A pet for its fragments (the petFragment seed's row of psId): exchangeNum of them, or all
     * held with the universal fragments (user uniFrag) making up the rest; what is still missing
     * is bought when the player confirmed it (isConfirm), psPrice each in FBMoney (buyType 1) or
     * Yellow (2), refused for buyType 0, below minNum held or with no room for the pet.
     */
    private static JSONObject exchange(Account player, JSONObject p) throws JSONException {
        JSONArray rules = new JSONArray(seedText("petFragment"));
        JSONObject user = player.user;
        JSONObject mine = fragments.computeIfAbsent(player, k -> new JSONObject());
        String psId = String.valueOf(p.optInt("psId"));
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            if (!String.valueOf(rule.getInt("psId")).equals(psId)) {
                continue;
            }
            int held = mine.optInt(psId);
            int need = rule.getInt("exchangeNum");
            int spare = held >= need ? 0 : Math.min(user.optInt("uniFrag"), need - held);
            int cost = rule.getInt("psPrice") * (need - held - spare);
            String currency = rule.getInt("buyType") == 1 ? "FBMoney" : "Yellow";
            if (held < rule.getInt("minNum") && held < need || player.pets.length() >= user.optInt("populationNumMax")
                || cost > 0 && (rule.getInt("buyType") == 0 || p.optInt("isConfirm") != 1 || user.optInt(currency) < cost)) {
                return GameServer.error("cannot exchange");
            }
            if (cost > 0) {
                user.put(currency, user.optInt(currency) - cost);
            }
            user.put("uniFrag", user.optInt("uniFrag") - spare);
            mine.put(psId, Math.max(0, held - need));
            JSONObject pet = newPet(player, rule.getInt("exchangepId"));
            return GameServer.ok().put("user", user).put("newPets", new JSONArray().put(pet));
        }
        return GameServer.error("no such fragment");
    }

    /**
     * The cat catching event (AllSeed CatchCat): the guide once seen (viewGuide), a catch uses one
     * of the day's catches (catch), a round won counts (end, win), more catches for TimesFBPrice
     * FBMoney each (buyTimes), and the wins exchanged once for the ExchangePet, its count of
     * reputation with it (exchange).
     */
    private JSONObject catchCat(Account player, String op, JSONObject p) throws JSONException {
        JSONObject mine = catches.get(player.uid);
        if (mine == null) {
            mine = new JSONObject().put("guided", 0).put("lastDateline", 0).put("catchTimes", CATCHES)
                .put("sucesTimes", 0).put("exchangeDateline", 0).put("diff", 1).put("buyTimes", CATCHES);
            catches.put(player.uid, mine);
        }
        JSONObject rules = seed("AllSeed").getJSONObject("CatchCat");
        JSONObject user = player.user;
        JSONObject reply = GameServer.ok();
        switch (op) {
            case "getInfo":
                break;
            case "viewGuide":
                mine.put("guided", 1);
                break;
            case "catch":
                if (mine.getInt("catchTimes") <= 0) {
                    return GameServer.error("no catches left");
                }
                mine.put("catchTimes", mine.getInt("catchTimes") - 1).put("lastDateline", GameServer.now());
                break;
            case "end":
                if (p.optInt("win") > 0) {
                    mine.put("sucesTimes", mine.getInt("sucesTimes") + p.optInt("win")).put("diff", mine.getInt("diff") + 1);
                }
                mine.put("lastDateline", GameServer.now());
                break;
            case "buyTimes":
                if (mine.getInt("buyTimes") <= 0 || user.optInt("FBMoney") < rules.getInt("TimesFBPrice")) {
                    return GameServer.error("cannot buy a catch");
                }
                user.put("FBMoney", user.optInt("FBMoney") - rules.getInt("TimesFBPrice"));
                mine.put("catchTimes", mine.getInt("catchTimes") + 1).put("buyTimes", mine.getInt("buyTimes") - 1);
                reply.put("user", user);
                break;
            case "exchange": {
                int wins = mine.getInt("sucesTimes");
                if (wins <= 0 || mine.getInt("exchangeDateline") != 0 || player.pets.length() >= user.optInt("populationNumMax")) {
                    return GameServer.error("nothing to exchange");
                }
                user.put("reputation", user.optInt("reputation") + wins).put("changeReputation", wins);
                mine.put("exchangeDateline", GameServer.now());
                reply.put("user", user).put("newPets", new JSONArray().put(newPet(player, rules.getInt("ExchangePet"))));
                break;
            }
            default:
                return null;
        }
        return reply.put("myCatchCat", mine);
    }

    /**
     * Succession (seed Succession): pet A of gLevel or more passes on to pet B of its kind, once
     * each. Paid with FBAmt (block FBSuccession: N FBMoney a started M levels of A), else block
     * Succession (N money and O YueLi a full M levels). B keeps the better of its own and of A's
     * level (mode 0 pLevel_B percent of it, mode 1 pLevel_B levels less), gift stars, gift levels
     * (gLevel_B less, at least 1) and stats (their percents).
     */
    private static JSONObject succession(Account player, JSONObject p) throws JSONException {
        JSONObject seed = seed("Succession");
        JSONObject a = pet(player, p.optInt("mypId_A"));
        JSONObject b = pet(player, p.optInt("mypId_B"));
        if (a == null || b == null || a == b || a.getInt("pId") != b.getInt("pId") || a.optInt("Succession") == 1
            || b.optInt("Inherit") == 1 || a.getInt("pLevel") < seed.getInt("gLevel")) {
            return GameServer.error("cannot pass on");
        }
        boolean paid = p.optInt("FBAmt") > 0;
        JSONObject rules = seed.getJSONObject(paid ? "FBSuccession" : "Succession");
        JSONObject user = player.user;
        int level = a.getInt("pLevel");
        int steps = paid ? (level + rules.getInt("M") - 1) / rules.getInt("M") : level / rules.getInt("M");
        String[] currencies = paid ? new String[] {"FBMoney"} : new String[] {"money", "YueLi"};
        for (int i = 0; i < currencies.length; i++) {
            if (user.optInt(currencies[i]) < steps * rules.getInt(i == 0 ? "N" : "O")) {
                return GameServer.error("not enough " + currencies[i]);
            }
        }
        for (int i = 0; i < currencies.length; i++) {
            user.put(currencies[i], user.optInt(currencies[i]) - steps * rules.getInt(i == 0 ? "N" : "O"));
        }
        int kept = paid ? level - rules.getInt("pLevel_B") : level * rules.getInt("pLevel_B") / 100;
        if (kept > b.getInt("pLevel")) {
            b.put("pLevel", kept).put("pLevelExp", 0).put("pUpLevelExp", level(kept).getInt(2));
        }
        for (String stat : new String[] {"WuLi", "JueJi", "FaShu"}) {
            b.put(stat, Math.max(b.getInt(stat), a.getInt(stat) * rules.getInt(stat) / 100));
        }
        JSONObject gifts = b.getJSONObject("petGift");
        for (java.util.Iterator<String> it = gifts.keys(); it.hasNext();) {
            String type = it.next();
            JSONObject gift = gifts.getJSONObject(type);
            JSONObject from = a.getJSONObject("petGift").getJSONObject(type);
            gift.put("Color", Math.max(gift.getInt("Color"), from.getInt("Color")))
                .put("Level", Math.max(gift.getInt("Level"), Math.max(1, from.getInt("Level") - rules.getInt("gLevel_B"))));
        }
        a.put("Succession", 1);
        b.put("Inherit", 1);
        return GameServer.ok().put("user", user).put("mypId_A", a.getInt("mypId")).put("mypId_B", b.getInt("mypId"))
            .put("pLevel_B", b.getInt("pLevel")).put("pLevelExp_B", b.getInt("pLevelExp")).put("WuLi_B", b.getInt("WuLi"))
            .put("JueJi_B", b.getInt("JueJi")).put("FaShu_B", b.getInt("FaShu"))
            .put("petGift_B", new JSONObject().put("petGift", gifts));
    }

    /** Six places' levels, each drawn from 0 to levels - 1, as "a|b|c|d|e|f". */
    private String places(int levels) {
        StringBuilder file = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            file.append(i > 0 ? "|" : "").append(random.nextInt(levels));
        }
        return file.toString();
    }

    /**
     * A new pet got while the player's own (not reserved) pets fill the list (populationNumMax)
     * comes reserved (pStatusTemp 1): the pet list's bag keeps it from its dateline for the seed's
     * reserveTime, until it is claimed.
     */
    static JSONObject reserveWhenFull(Account player, JSONObject pet) throws JSONException {
        int held = 0;
        for (int i = 0; i < player.pets.length(); i++) {
            held += player.pets.getJSONObject(i).optInt("pStatusTemp") == 1 ? 0 : 1;
        }
        return pet.put("pStatusTemp", held >= player.user.optInt("populationNumMax") ? 1 : 0);
    }

    /** A new pet of type pId at level 1, kept with the player's pets (reserved when the list is full). */
    static JSONObject newPet(Account player, int pId) throws JSONException {
        int id = 1;
        for (int i = 0; i < player.pets.length(); i++) {
            id = Math.max(id, player.pets.getJSONObject(i).optInt("mypId") + 1);
        }
        JSONObject pet = new JSONObject().put("mypId", id).put("pId", pId).put("dateline", GameServer.now())
            .put("pLevel", 1).put("pLevelExp", 0).put("pUpLevelExp", level(1).getInt(2)).put("starLevel", 1)
            .put("pStarLevelExp", 0).put("WuLi", 10).put("FaShu", 10).put("JueJi", 10)
            .put("pStatusHabitat", 0).put("pStatusFormation", 0).put("cdEndTime", 0).put("cdIsRed", 0);
        JSONObject gifts = new JSONObject();
        String[] types = {"HP", "PG", "PF", "JG", "JF", "FF", "FG"};
        for (int i = 0; i < types.length; i++) {
            gifts.put(types[i], new JSONObject().put("ResId", i + 1).put("Level", 0).put("Color", 1));
        }
        pet.put("petGift", gifts);
        player.pets.put(reserveWhenFull(player, pet));
        return pet;
    }

    static JSONObject pet(Account player, int mypId) throws JSONException {
        for (int i = 0; i < player.pets.length(); i++) {
            if (player.pets.getJSONObject(i).optInt("mypId") == mypId) {
                return player.pets.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Feeds a pet "times" times: each feed costs the level's food (goodsNum) and gives its exp;
     * at the level's exp the pet goes up a level, at most to the table's last. Each feed adds
     * cooldownStep to the pet's cooldown (cdEndTime), which turns red (cdIsRed) at cooldownLimit
     * ahead and then takes no feed, as the game's FeedingScreen reckons it.
     */
    private static JSONObject feed(Account player, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        if (pet == null) {
            return GameServer.error("no such pet");
        }
        JSONArray levels = seed("petLevel").getJSONArray("levels");
        int now = GameServer.now();
        int limit = seed("petLevel").getInt("cooldownLimit");
        for (int i = 0; i < p.optInt("times"); i++) {
            JSONArray row = level(pet.getInt("pLevel"));
            int food = player.user.optInt("goodsNum");
            int cd = Math.max(pet.optInt("cdEndTime"), now);
            if (cd - now >= limit) {
                return GameServer.error("cooling down");
            }
            if (food < row.getInt(1)) {
                return GameServer.error("not enough food");
            }
            player.user.put("goodsNum", food - row.getInt(1));
            cd += seed("petLevel").getInt("cooldownStep");
            pet.put("cdEndTime", cd).put("cdIsRed", cd - now >= limit ? 1 : 0);
            int exp = pet.getInt("pLevelExp") + row.getInt(0);
            if (exp >= row.getInt(2) && pet.getInt("pLevel") < levels.length()) {
                exp -= row.getInt(2);
                pet.put("pLevel", pet.getInt("pLevel") + 1).put("pUpLevelExp", level(pet.getInt("pLevel")).getInt(2));
            }
            pet.put("pLevelExp", exp);
        }
        return GameServer.ok().put("user", player.user).put("mypets", new JSONArray().put(pet));
    }

    /** Ends a pet's feeding cooldown at once, paid in gold at the game's price for the time left (petLevel's clearCD). */
    private static JSONObject clearFeedCooldown(Account player, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        int left = pet == null ? 0 : pet.optInt("cdEndTime") - GameServer.now();
        if (left <= 0) {
            return GameServer.error("no cooldown");
        }
        int price = GameServer.price(seed("petLevel").getJSONObject("clearCD"), left);
        if (player.user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
        pet.put("cdEndTime", 0).put("cdIsRed", 0);
        return GameServer.ok().put("user", player.user).put("mypets", new JSONArray().put(pet));
    }

    /**
     * Strengthens a pet with others (mypIds, by commas): each eaten pet gives the exp its own level
     * needs to the next (the level table's third column), as the game's preview reckons it (PetTeam:
     * the same kind adds primaryRate percent, another type gives at least that percent, all times
     * secondaryRate), and is gone; the pet goes up a level at each level's exp, at most to the
     * table's last. A pet in use (formation, habitat) is not eaten.
     */
    private static JSONObject strengthen(Account player, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        if (pet == null || p.optString("mypIds").isEmpty()) {
            return GameServer.error("no such pet");
        }
        JSONArray eaten = new JSONArray();
        int exp = pet.getInt("pLevelExp");
        for (String id : p.optString("mypIds").split(",")) {
            JSONObject food = pet(player, Integer.parseInt(id.trim()));
            if (food == null || food == pet || food.optInt("pStatusFormation") > 0 || food.optInt("pStatusHabitat") > 0) {
                return GameServer.error("not a pet to eat");
            }
            int gain = level(food.getInt("pLevel")).getInt(2);
            int rate = seed("petLevel").getInt("primaryRate");
            if (food.getInt("pId") == pet.getInt("pId")) {
                gain += gain * rate / 100;
            } else if (type(food.getInt("pId")) != type(pet.getInt("pId"))) {
                gain = Math.max(gain, gain * rate / 100);
            }
            exp += gain * seed("petLevel").getInt("secondaryRate");
            eaten.put(food.getInt("mypId"));
        }
        for (int i = 0; i < eaten.length(); i++) {
            player.pets.remove(indexOf(player, eaten.getInt(i)));
        }
        int levels = seed("petLevel").getJSONArray("levels").length();
        while (exp >= level(pet.getInt("pLevel")).getInt(2) && pet.getInt("pLevel") < levels) {
            exp -= level(pet.getInt("pLevel")).getInt(2);
            pet.put("pLevel", pet.getInt("pLevel") + 1).put("pUpLevelExp", level(pet.getInt("pLevel")).getInt(2));
        }
        pet.put("pLevelExp", exp);
        return GameServer.ok().put("user", player.user).put("mypets", new JSONArray().put(pet)).put("delpets", eaten);
    }

    /** The type of a pet kind (seed pet). */
    private static int type(int pId) throws JSONException {
        JSONArray kinds = new JSONArray(seedText("pet"));
        int i = 0;
        while (kinds.getJSONObject(i).getInt("pId") != pId) {
            i++;
        }
        return kinds.getJSONObject(i).getInt("type");
    }

    private static int indexOf(Account player, int mypId) throws JSONException {
        int i = 0;
        while (player.pets.getJSONObject(i).optInt("mypId") != mypId) {
            i++;
        }
        return i;
    }

    /** The row of the level table (seed petLevel) for a level from 1. */
    private static JSONArray level(int level) throws JSONException {
        JSONArray levels = seed("petLevel").getJSONArray("levels");
        return levels.getJSONArray(Math.min(level, levels.length()) - 1);
    }

    /** A seed table as the game ships it (src/main/assets/seeds/NAME.json). */
    static JSONObject seed(String name) throws JSONException {
        return new JSONObject(seedText(name));
    }

    private static String seedText(String name) throws JSONException {
        File file = new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/" + name + ".json");
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }
}
