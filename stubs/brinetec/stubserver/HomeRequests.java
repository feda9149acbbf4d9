/*
 * Part of the plain stand-in of the game server (see GameServer): the home's and the village's
 * other screens. The pet trade sells a pet type of the pet seed for its price (PetTrade seed, by
 * the pet's level, in FBMoney); after a trade the next waits out the seed's cooldown
 * (tradePetDateline in the player's data), which FBMoney buys off by its started steps. The magic
 * space keeps nine cells per player (the first open, the others bought in order for the
 * MagicSpace seed's CellFBPrice), each with its cooldown's end. A pet moves into a habitat and
 * out of it. The furnace keeps per player its door and floor and the highest it has reached
 * (myFurnace in the player's data, which the village's data carries): a floor of another door
 * enters that door at that floor, the current floor is fought (a win moves on to the next floor,
 * past the last the door is cleared and the next opens),
 * and floors passed before are swept for their rewards (autoFight). A married player (myCouple in
 * the player's data, state 3) keeps the couple's pets of the couplePet seed, claimed once the
 * couple's level reaches their reqLv: fed in their feeding time (each partner once, the first
 * free, later ones for fFB money) until full, then cared for as their status asks, which brings a
 * reward to collect once; the village's data carries the couple and its pets. The home lists the
 * proposals the player made (myProposes in the player's data).
 */
package brinetec.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class HomeRequests implements GameServer.Part {
    /** Per uid: the magic space as myMagicSpace gives it (cell1..9 open or not, cdEndTime1..9). */
    final Map<Integer, JSONObject> magicSpaces = new HashMap<Integer, JSONObject>();
    /** Per couple id: the couple's pets as myCouplePets lists them. */
    final Map<Integer, JSONArray> couplePets = new HashMap<Integer, JSONArray>();
    private final Random random = new Random();

    public HomeRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if (player == null) {
            return null;
        }
        switch (m + "/" + a) {
            case "manor/index":
                // The village's data carries the player's magic space and furnace, and a married player's couple and its pets.
                JSONObject data = new JSONObject().put("myMagicSpace", magicSpace(player)).put("myFurnace", furnace(player));
                JSONObject couple = player.user.optJSONObject("myCouple");
                if (couple != null && couple.optInt("state") == 3) {
                    data.put("myCouple", couple).put("myCouplePets", couplePets.containsKey(couple.getInt("cId"))
                        ? couplePets.get(couple.getInt("cId")) : new JSONArray());
                }
                return data.put("myRoleSkill", roleSkills(player));
            case "manorcp/pet2":
                if (op.equals("movetobuild") || op.equals("movefrombuild")) {
                    return movePet(player, op, p);
                }
                return null;
            case "villagecp/tradepet2":
                if (op.equals("buyPet")) {
                    return buyPet(player, p);
                }
                if (op.equals("clearcd")) {
                    return clearCooldown(player);
                }
                if (op.equals("buyFestivePet")) {
                    return buyFestivePet(server, player);
                }
                return null;
            case "villagecp/magicspace2":
                if (op.equals("buycell")) {
                    return buyCell(player, magicSpace(player));
                }
                if (op.equals("refreshNPC")) {
                    return refreshNpc(player, magicSpace(player));
                }
                if (op.equals("addExpByMagic")) {
                    return addExp(player, magicSpace(player), p);
                }
                return null;
            case "user/couple":
                return couple(player, op, p);
            case "villagecp/roleskill":
                return op.equals("rig") ? rig(player, p) : null;
            case "villagecp/furnace":
                if (op.equals("update")) {
                    return furnaceUpdate(player, furnace(player), p.optInt("floorId"));
                }
                if (op.equals("autoFight")) {
                    return furnaceAutoFight(player, furnace(player));
                }
                return null;
            default:
                return null;
        }
    }

    /** The role skills the player has learned (myRoleSkill in the player's data: rkId, lv, exp, index). */
    private static JSONArray roleSkills(Account player) throws JSONException {
        JSONArray skills = player.user.optJSONArray("myRoleSkill");
        if (skills == null) {
            player.user.put("myRoleSkill", skills = new JSONArray());
        }
        return skills;
    }

    /**
     * Puts a learned role skill into a slot (index 1 to 5, open once the player's level reaches the
     * slot's lv in roleSkillOther's RigLv) or, with index 0, takes it out; a skill already in that
     * slot changes places with it.
     */
    private static JSONObject rig(Account player, JSONObject p) throws JSONException {
        JSONArray skills = roleSkills(player);
        JSONObject skill = null;
        for (int i = 0; i < skills.length(); i++) {
            if (skills.getJSONObject(i).getInt("rkId") == p.optInt("id")) {
                skill = skills.getJSONObject(i);
            }
        }
        int index = p.optInt("index");
        JSONArray slots = PetRequests.seed("roleSkillOther").getJSONArray("RigLv");
        int needLevel = Integer.MAX_VALUE;
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).getInt("num") == index) {
                needLevel = slots.getJSONObject(i).getInt("lv");
            }
        }
        if (skill == null || skill.optInt("lv") <= 0 && skill.optInt("exp") <= 0) {
            return GameServer.error("the skill is not learned");
        }
        if (index < 0 || index > 0 && player.user.optInt("level") < needLevel) {
            return GameServer.error("the slot is locked");
        }
        for (int i = 0; i < skills.length(); i++) {
            if (index > 0 && skills.getJSONObject(i).optInt("index") == index) {
                skills.getJSONObject(i).put("index", skill.optInt("index"));
            }
        }
        skill.put("index", index);
        return GameServer.ok().put("myRoleSkill", skills);
    }

    /**
     * The player's proposals (getMyPropose) and the couple's pets' requests (getMyPets, getPet, feedPet, carePet,
     * getReward); the couple itself (getInfo) is the marriage's to answer, naming the partner.
     */
    private JSONObject couple(Account player, String op, JSONObject p) throws JSONException {
        if (op.equals("getMyPropose")) {
            // The proposals the player made (myProposes in the player's data), as the home lists them.
            JSONArray proposes = player.user.optJSONArray("myProposes");
            return GameServer.ok().put("myProposes", proposes == null ? new JSONArray() : proposes);
        }
        JSONObject couple = player.user.optJSONObject("myCouple");
        if (couple == null || couple.optInt("state") != 3) {
            // Before the wedding the couple is the marriage's to answer.
            return op.matches("getMyPets|getPet|feedPet|carePet|getReward") ? GameServer.error("no couple") : null;
        }
        JSONArray pets = couplePets.get(couple.getInt("cId"));
        if (pets == null) {
            pets = new JSONArray();
            couplePets.put(couple.getInt("cId"), pets);
        }
        int now = GameServer.now();
        for (int i = 0; i < pets.length(); i++) {
            JSONObject pet = pets.getJSONObject(i);
            if (pet.getInt("feTime") <= now) {
                // A new feeding time begins, and each partner may feed again.
                pet.put("fsTime", now - 60).put("feTime", now + 3600).put("feeded", new JSONArray());
            }
        }
        JSONObject answer = GameServer.ok().put("myCouple", couple).put("myCouplePets", pets);
        JSONObject pet = null;
        for (int i = 0; i < pets.length(); i++) {
            if (pets.getJSONObject(i).getInt("pId") == p.optInt("pId")) {
                pet = pets.getJSONObject(i);
            }
        }
        switch (op) {
            case "getMyPets":
                return answer;
            case "getPet": {
                JSONObject species = null;
                JSONArray seed = (JSONArray) ShopRequests.seed("couplePet");
                for (int i = 0; i < seed.length(); i++) {
                    if (seed.getJSONObject(i).getInt("Id") == p.optInt("pId")) {
                        species = seed.getJSONObject(i);
                    }
                }
                if (species == null || pet != null || species.getInt("reqLv") > couple.optInt("lv")) {
                    return GameServer.error("pet not to be claimed");
                }
                pets.put(new JSONObject().put("cId", couple.getInt("cId")).put("pId", species.getInt("Id"))
                    .put("lv", 1).put("exp", 0).put("expMax", 100).put("full", 0).put("status", 0)
                    .put("hTime", now + 86400).put("sTime", now + 86400).put("fsTime", now - 60)
                    .put("feTime", now + 3600).put("feeded", new JSONArray()).put("rTime", 0)
                    .put("rewarded", "").put("reward", 0));
                return answer;
            }
            case "feedPet":
                return pet == null ? GameServer.error("no such pet") : feedPet(player, pet, answer);
            case "carePet":
                if (pet == null || pet.getInt("full") < 100 || pet.getInt("status") < 2) {
                    return GameServer.error("nothing to care for");
                }
                // Cared for, the pet is content again and brings its reward; the carer earns money.
                pet.put("status", 0).put("full", 0).put("reward", pet.getInt("reward") + 10).put("rewarded", "");
                player.user.put("money", player.user.optInt("money") + 20);
                return answer.put("user", new JSONObject(player.user.toString()).put("moneyDelta", 20));
            case "getReward":
                if (pet == null || pet.getInt("reward") == 0 || pet.getString("rewarded").contains(String.valueOf(player.uid))) {
                    return GameServer.error("no reward");
                }
                player.user.put("YueLi", player.user.optInt("YueLi") + pet.getInt("reward"));
                pet.put("rewarded", pet.getString("rewarded").isEmpty() ? String.valueOf(player.uid)
                    : pet.getString("rewarded") + "," + player.uid).put("rTime", now);
                return answer.put("user", player.user);
            default:
                return null;
        }
    }

    /**
     * Feeds the pet in its feeding time: each partner's first feed (fTimes counts them) is free, later
     * ones cost fFB money; a full pet then asks for one of the four cares (status 2 to 5).
     */
    private static JSONObject feedPet(Account player, JSONObject pet, JSONObject answer) throws JSONException {
        int now = GameServer.now();
        if (now < pet.getInt("fsTime") || now >= pet.getInt("feTime") || pet.getInt("full") >= 100) {
            return GameServer.error("not feeding time");
        }
        JSONArray feeded = pet.getJSONArray("feeded");
        JSONObject mine = null;
        for (int i = 0; i < feeded.length(); i++) {
            if (feeded.getJSONObject(i).getInt("uId") == player.uid) {
                mine = feeded.getJSONObject(i);
            }
        }
        if (mine == null) {
            mine = new JSONObject().put("uId", player.uid).put("fTimes", 0).put("fFB", 0);
            feeded.put(mine);
        }
        if (player.user.optInt("money") < mine.getInt("fFB")) {
            return GameServer.error("not enough money");
        }
        player.user.put("money", player.user.optInt("money") - mine.getInt("fFB"));
        mine.put("fTimes", mine.getInt("fTimes") + 1).put("fFB", mine.getInt("fFB") + 10);
        pet.put("full", Math.min(100, pet.getInt("full") + 50)).put("exp", pet.getInt("exp") + 10);
        if (pet.getInt("full") >= 100) {
            pet.put("status", 2 + pet.getInt("pId") % 4);
        }
        return answer.put("user", player.user);
    }

    private JSONObject furnace(Account player) throws JSONException {
        // Kept in the player's data (doorId, floorId, doorIdMax, floorIdMax), which the village's data carries.
        JSONObject furnace = player.user.optJSONObject("myFurnace");
        if (furnace == null) {
            furnace = new JSONObject().put("doorId", 0).put("floorId", 0).put("doorIdMax", 401).put("floorIdMax", 0);
            player.user.put("myFurnace", furnace);
        }
        return furnace;
    }

    /** The Furnace seed's entry of that id in its table (furnace by DunId, furnaceDoor by AreaId), or null. */
    private static JSONObject furnaceEntry(String table, String key, int id) throws JSONException {
        JSONArray entries = PetRequests.seed("Furnace").getJSONArray(table);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString(key).equals(String.valueOf(id))) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** Enters the floor's door, or fights the current floor, as the floor asked for is. */
    private static JSONObject furnaceUpdate(Account player, JSONObject furnace, int floorId) throws JSONException {
        JSONObject floor = furnaceEntry("furnace", "DunId", floorId);
        int door = floorId / 100;
        JSONObject doorEntry = furnaceEntry("furnaceDoor", "AreaId", door);
        JSONObject user = player.user;
        if (floor == null || doorEntry == null || door > furnace.getInt("doorIdMax")) {
            return GameServer.error("no such floor or door locked");
        }
        if (user.optInt("level", 1) < doorEntry.getInt("level")) {
            return GameServer.error("level too low");
        }
        if (door != furnace.getInt("doorId")) {
            furnace.put("doorId", door).put("floorId", floorId);
            return GameServer.ok().put("myFurnace", furnace);
        }
        if (floorId != furnace.getInt("floorId")) {
            return GameServer.error("not the current floor");
        }
        JSONArray enemies = new JSONArray();
        for (String pair : floor.getString("Enemys").split("\\|")) {
            JSONObject e = furnaceEntry("furnaceEnemy", "EnemyId", Integer.parseInt(pair.split(",")[0]));
            enemies.put(FightRequests.unit(e.getInt("pId"), e.getInt("pLevel"), e.getString("EnemyId"))
                .put("HP", e.getInt("HP")).put("HPMax", e.getInt("HP")));
        }
        JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", user.optInt("level"))
            .put("uName", user.optString("uName")).put("uAvatar", user.optString("uAvatar"));
        JSONObject them = new JSONObject().put("uId", 0).put("uLv", floor.getInt("DunLevel"))
            .put("uName", floor.getString("Name")).put("uAvatar", "");
        JSONObject report = FightRequests.fight(me, FightRequests.team(player), them, enemies);
        if (report.getJSONObject("Result").getBoolean("Win")) {
            report.getJSONObject("Result").put("money", floor.getInt("Money")).put("exp", floor.getInt("Exp"))
                .put("YueLi", floor.getInt("YueLi"));
            passFloor(user, furnace, floor);
        }
        return GameServer.ok().put("user", user).put("report", report).put("myFurnace", furnace);
    }

    /** A floor won: its reward, the next floor, or past the door's last the door cleared and the next opened. */
    private static void passFloor(JSONObject user, JSONObject furnace, JSONObject floor) throws JSONException {
        int floorId = floor.getInt("DunId");
        user.put("money", user.optInt("money") + floor.getInt("Money"))
            .put("levelExp", user.optInt("levelExp") + floor.getInt("Exp"))
            .put("YueLi", user.optInt("YueLi") + floor.getInt("YueLi"));
        furnace.put("floorIdMax", Math.max(furnace.getInt("floorIdMax"), floorId));
        if (furnaceEntry("furnace", "DunId", floorId + 1) != null) {
            furnace.put("floorId", floorId + 1);
        } else {
            furnace.put("doorId", -(floorId / 100)).put("doorIdMax", Math.max(furnace.getInt("doorIdMax"), floorId / 100 + 1));
        }
    }

    /** Sweeps the floors from the current one up to the highest passed before, for their rewards together. */
    private static JSONObject furnaceAutoFight(Account player, JSONObject furnace) throws JSONException {
        JSONObject reward = new JSONObject().put("Money", 0).put("Exp", 0).put("YueLi", 0).put("Reputation", 0);
        while (furnace.getInt("doorId") > 0 && furnace.getInt("floorId") <= furnace.getInt("floorIdMax")) {
            JSONObject floor = furnaceEntry("furnace", "DunId", furnace.getInt("floorId"));
            for (String key : new String[] {"Money", "Exp", "YueLi", "Reputation"}) {
                reward.put(key, reward.getInt(key) + floor.getInt(key));
            }
            passFloor(player.user, furnace, floor);
        }
        if (reward.getInt("Exp") == 0) {
            return GameServer.error("no floor passed before");
        }
        return GameServer.ok().put("user", player.user).put("myFurnace", furnace).put("reward", reward);
    }

    /** The pet type pId of the pet seed that the trade sells (type 2), or null. */
    private static JSONObject tradedType(int pId) throws JSONException {
        JSONArray types = (JSONArray) ShopRequests.seed("pet");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.optInt("pId") == pId && type.optInt("type") == 2) {
                return type;
            }
        }
        return null;
    }

    private static JSONObject buyPet(Account player, JSONObject p) throws JSONException {
        JSONObject type = tradedType(p.optInt("pId"));
        JSONObject trade = PetRequests.seed("PetTrade");
        JSONObject user = player.user;
        if (type == null) {
            return GameServer.error("no such pet");
        }
        if (type.optInt("level") > user.optInt("level", 1)) {
            return GameServer.error("level too low");
        }
        if (user.optInt("tradePetDateline") > GameServer.now()) {
            return GameServer.error("trade cooling down");
        }
        int price = type.optInt("level") * trade.getInt("petPrice");
        if (user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price)
            .put("tradePetDateline", GameServer.now() + trade.getInt("cooldown"));
        JSONObject pet = PetRequests.newPet(player, type.getInt("pId"));
        return GameServer.ok().put("user", user).put("newPets", new JSONArray().put(pet));
    }

    /** The festive pet (within AllSeed's festivePets window): one of the traded kinds, drawn, for the seed's festivePrice in gold. */
    private static JSONObject buyFestivePet(GameServer server, Account player) throws JSONException {
        int price = PetRequests.seed("PetTrade").getInt("festivePrice");
        String[] window = QuestRequests.scheduled("AllSeed").getString("festivePets").split("\\|");
        if (GameServer.now() < Integer.parseInt(window[0]) || GameServer.now() >= Integer.parseInt(window[1])) {
            return GameServer.error("no festive pets now");
        }
        if (player.user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        JSONArray types = (JSONArray) ShopRequests.seed("pet");
        List<Integer> kinds = new ArrayList<Integer>();
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).optInt("type") == 2) {
                kinds.add(types.getJSONObject(i).getInt("pId"));
            }
        }
        player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
        JSONObject pet = PetRequests.newPet(player, kinds.get(server.draws.nextInt(kinds.size())));
        return GameServer.ok().put("user", player.user).put("newPets", new JSONArray().put(pet));
    }

    private static JSONObject clearCooldown(Account player) throws JSONException {
        JSONObject trade = PetRequests.seed("PetTrade");
        JSONObject user = player.user;
        int left = user.optInt("tradePetDateline") - GameServer.now();
        if (left <= 0) {
            return GameServer.error("no cooldown");
        }
        int step = trade.getInt("cdStep");
        int cost = (left + step - 1) / step * trade.getInt("cdPrice");
        if (user.optInt("FBMoney") < cost) {
            return GameServer.error("not enough gold");
        }
        user.put("FBMoney", user.optInt("FBMoney") - cost).put("tradePetDateline", 0);
        return GameServer.ok().put("user", user);
    }

    private JSONObject magicSpace(Account player) throws JSONException {
        JSONObject space = magicSpaces.get(player.uid);
        if (space == null) {
            space = new JSONObject().put("NPCId", 166).put("refNPCTimes", 0);
            for (int i = 1; i <= 9; i++) {
                space.put("cell" + i, i == 1 ? 1 : 0).put("cdEndTime" + i, 0);
            }
            magicSpaces.put(player.uid, space);
        }
        return space;
    }

    /** Opens the next closed cell for its CellFBPrice, the price at the count of open cells. */
    private static JSONObject buyCell(Account player, JSONObject space) throws JSONException {
        int open = 0;
        while (open < 9 && space.getInt("cell" + (open + 1)) == 1) {
            open++;
        }
        if (open == 9) {
            return GameServer.error("all cells open");
        }
        int price = PetRequests.seed("MagicSpace").getJSONArray("CellFBPrice").getJSONObject(open).getInt("FBMoney");
        JSONObject user = player.user;
        if (user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price);
        space.put("cell" + (open + 1), 1);
        return GameServer.ok().put("user", user).put("myMagicSpace", space);
    }

    /**
     * A pet trained in an open cell whose time is up: it gains the exp that the seed's item for the
     * player's money gives for the chosen NPC (exp1 for NPC 166 ... exp5 for 170), going up the
     * petLevel table's levels; the cell then waits out CDTime and the NPC goes back to 166.
     */
    private static JSONObject addExp(Account player, JSONObject space, JSONObject p) throws JSONException {
        int cell = p.optInt("cellIndex");
        JSONObject pet = PetRequests.pet(player, p.optInt("mypId"));
        if (cell < 1 || cell > 9 || space.getInt("cell" + cell) != 1 || pet == null) {
            return GameServer.error("no such cell or pet");
        }
        if (space.getInt("cdEndTime" + cell) > GameServer.now()) {
            return GameServer.error("cell cooling down");
        }
        JSONObject seed = PetRequests.seed("MagicSpace");
        JSONArray items = seed.getJSONArray("Items");
        int money = player.user.optInt("money");
        int exp = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (money >= item.getInt("levelStart") && money <= item.getInt("levelEnd")) {
                exp = item.optInt("exp" + (space.getInt("NPCId") - 165));
            }
        }
        JSONArray levels = PetRequests.seed("petLevel").getJSONArray("levels");
        exp += pet.getInt("pLevelExp");
        while (exp >= pet.getInt("pUpLevelExp") && pet.getInt("pLevel") < levels.length()) {
            exp -= pet.getInt("pUpLevelExp");
            pet.put("pLevel", pet.getInt("pLevel") + 1)
                .put("pUpLevelExp", levels.getJSONArray(pet.getInt("pLevel") - 1).getInt(2));
        }
        pet.put("pLevelExp", exp);
        space.put("cdEndTime" + cell, GameServer.now() + seed.getInt("CDTime")).put("NPCId", 166);
        return GameServer.ok().put("user", player.user).put("mypets", new JSONArray().put(pet))
            .put("myMagicSpace", space);
    }

    /**
     * Calls another NPC, drawn by the seed's probabilities, for FBPrice and FBPriceSpan more for
     * each call before (at most FBPriceMax).
     */
    private JSONObject refreshNpc(Account player, JSONObject space) throws JSONException {
        JSONObject seed = PetRequests.seed("MagicSpace");
        JSONObject rule = seed.getJSONObject("RefreshNPC");
        int price = Math.min(rule.getInt("FBPrice") + rule.getInt("FBPriceSpan") * space.getInt("refNPCTimes"),
            rule.getInt("FBPriceMax"));
        JSONObject user = player.user;
        if (user.optInt("FBMoney") < price) {
            return GameServer.error("not enough gold");
        }
        JSONArray npcs = seed.getJSONArray("NPC");
        int total = 0;
        for (int i = 0; i < npcs.length(); i++) {
            total += npcs.getJSONObject(i).getInt("probability");
        }
        int draw = random.nextInt(total);
        int npc = 0;
        while (draw >= npcs.getJSONObject(npc).getInt("probability")) {
            draw -= npcs.getJSONObject(npc++).getInt("probability");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price);
        space.put("NPCId", npcs.getJSONObject(npc).getInt("Id")).put("refNPCTimes", space.getInt("refNPCTimes") + 1);
        return GameServer.ok().put("user", user).put("myMagicSpace", space);
    }

    /** The pet moves into habitat mybId (movetobuild) or out of its habitat. */
    private static JSONObject movePet(Account player, String op, JSONObject p) throws JSONException {
        JSONObject pet = PetRequests.pet(player, p.optInt("mypId"));
        if (pet == null) {
            return GameServer.error("no such pet");
        }
        JSONArray buildings = new JSONArray();
        if (op.equals("movetobuild")) {
            // The pet moves into habitat mybId.
            int habitat = p.optInt("mybId");
            for (int i = 0; i < player.buildings.length(); i++) {
                if (player.buildings.getJSONObject(i).optInt("mybId") == habitat) {
                    buildings.put(player.buildings.getJSONObject(i));
                }
            }
            if (buildings.length() == 0) {
                return GameServer.error("no such habitat");
            }
            pet.put("pStatusHabitat", 1).put("mybId", habitat);
        } else {
            pet.put("pStatusHabitat", 0).put("mybId", 0);
        }
        return GameServer.ok().put("mypets", new JSONArray().put(pet)).put("mybuildings", buildings);
    }
}
