/*
 * Part of the plain stand-in of the game server (see GameServer): the fights. A fight is fought
 * out here between two teams of pets and sent as its report (Init, Process, HpRemain, Result), the
 * shape the fight screen plays; the stages a player has passed are kept per player.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class FightRequests implements GameServer.Part {
    /** The bells (mana) a dungeon fight costs, and an elite one. */
    static final int BELLS = 5;
    static final int ELITE_BELLS = 10;

    /** Per uid: the stars won in each dungeon passed, by dungeon id. */
    final Map<Integer, JSONObject> passed = new HashMap<Integer, JSONObject>();

    /** The attacks and free revenges a day of the cross-server fight gives, and a revenge's FBMoney. */
    static final int ATTACKS = 5;
    static final int REVENGES = 1;
    static final int REVENGE_PRICE = 10;

    /** The wait after an attack, and the FBMoney that clears each started unit of it. */
    static final int COOLDOWN = 300;
    static final int CD_PRICE = 1;
    static final int CD_UNIT = 60;

    /** Per uid: the cross-server fight's day (see csFight). */
    final Map<Integer, JSONObject> csFights = new HashMap<Integer, JSONObject>();

    /** The last Id given to a cross-server fight's report. */
    int reportIds;

    /** The cards a fragment draw's deck holds, and the draws a day gives. */
    static final int DECK = 20;
    static final int TIMES = 3;

    public FightRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if (m.equals("manor") && a.equals("index") && player != null) {
            // The player data carries the cross-server fight's day, without the villages to attack (the
            // village's hint 30 asks for them while attacks are left), and the fragment draw under way.
            JSONObject day = csFight(server, player).getJSONObject("mycsfight");
            day.remove("enemys");
            JSONObject data = new JSONObject().put("mycsfight", day);
            return player.user.has("myRoleSkillGM") ? data.put("myRoleSkillGM", player.user.getJSONObject("myRoleSkillGM")) : data;
        }
        if (m.equals("villagecp") && a.equals("artifacts2") && op.equals("forge") && player != null) {
            return forge(player, p);
        }
        if (m.equals("villagecp") && a.equals("csfight") && op.equals("getInfo") && player != null) {
            return csFight(server, player);
        }
        if (m.equals("villagecp") && a.equals("csfight") && player != null) {
            return csFightAction(server, player, op, p);
        }
        if (m.equals("villagecp") && a.equals("roleskill") && player != null) {
            return fragmentDraw(player, op, p);
        }
        if (!m.equals("villagecp") || !a.equals("dungeon") || player == null) {
            return null;
        }
        JSONObject stars = passed.get(player.uid);
        if (stars == null) {
            stars = new JSONObject();
            passed.put(player.uid, stars);
        }
        switch (op) {
            case "updatedun":
                return fightDungeon(player, stars, p);
            default:
                return null;
        }
    }

    /**
     * The cross-server village fight as the player stands in it today (kept per uid, a new day
     * gives the day's attacks again, the spoils wait for the reward): his spoils, his attacks left, the day's reward at its end,
     * the other players' villages to attack and his fights' reports.
     */
    private JSONObject csFight(GameServer server, Account player) throws JSONException {
        int today = GameServer.now() / 86400;
        JSONObject mine = csFights.get(player.uid);
        if (mine == null) {
            mine = new JSONObject().put("day", today).put("cdEndTime", 0).put("money", 0).put("reputation", 0)
                .put("exStone", 0).put("leftTimes", ATTACKS).put("rewardTime", (today + 1) * 86400)
                .put("freeRevTimes", REVENGES).put("revFBMoney", REVENGE_PRICE).put("reports", new JSONArray())
                .put("fights", new JSONObject());
            csFights.put(player.uid, mine);
        } else if (mine.getInt("day") != today) {
            // the spoils and reports stay until the reward is taken
            mine.put("day", today).put("leftTimes", ATTACKS).put("freeRevTimes", REVENGES);
        }
        JSONObject info = new JSONObject(mine.toString()).put("enemys", enemies(server, player, null))
            .put("cdFBPrice", CD_PRICE).put("cdTimeUnit", CD_UNIT);
        info.remove("reports");
        info.remove("fights");
        return GameServer.ok().put("mycsfight", info).put("mycsfightReports", mine.getJSONArray("reports"));
    }

    /**
     * The other players' villages in the order the list shows them (an attack names its row);
     * the accounts are put in order into found when it is given.
     */
    private static JSONArray enemies(GameServer server, Account player, List<Account> found) throws JSONException {
        JSONArray enemies = new JSONArray();
        for (Account other : server.byUid.values()) {
            if (other != player) {
                enemies.put(new JSONObject().put("money", other.user.optInt("money")).put("exStone", 0)
                    .put("uId", other.uid).put("uName", other.user.optString("uName"))
                    .put("level", other.user.optInt("level")).put("uAvatar", other.user.optString("uAvatar"))
                    .put("serverId", other.user.optInt("serverId")));
                if (found != null) {
                    found.add(other);
                }
            }
        }
        return enemies;
    }

    /**
     * The cross-server fight's actions: clearcd pays the wait off in FBMoney; fight2 attacks the
     * listed village at "index" (a win takes a tenth of its money into the day's spoils, and the
     * defender gets a report he may revenge); revenge2 fights back the report "Id" (a free revenge,
     * else revFBMoney); getReport hands a report's fight again; getReward pays the day's spoils
     * once the reward time has come. Each answer carries the day as it then stands.
     */
    private JSONObject csFightAction(GameServer server, Account player, String op, JSONObject p) throws JSONException {
        csFight(server, player);
        JSONObject mine = csFights.get(player.uid);
        JSONObject user = player.user;
        int now = GameServer.now();
        JSONObject report = null;
        switch (op) {
            case "clearcd": {
                int wait = Math.max(0, mine.getInt("cdEndTime") - now);
                int cost = (wait / CD_UNIT + (wait % CD_UNIT > 0 ? 1 : 0)) * CD_PRICE;
                if (user.optInt("FBMoney") < cost) {
                    return GameServer.error("not enough FBMoney");
                }
                user.put("FBMoney", user.optInt("FBMoney") - cost);
                mine.put("cdEndTime", 0);
                break;
            }
            case "fight2": {
                List<Account> found = new ArrayList<Account>();
                enemies(server, player, found);
                int index = p.optInt("index", -1);
                if (index < 0 || index >= found.size()) {
                    return GameServer.error("no such village");
                }
                if (mine.getInt("leftTimes") <= 0 || mine.getInt("cdEndTime") > now) {
                    return GameServer.error("no attack now");
                }
                mine.put("leftTimes", mine.getInt("leftTimes") - 1).put("cdEndTime", now + COOLDOWN);
                report = csBattle(server, player, found.get(index));
                break;
            }
            case "revenge2": {
                JSONObject record = record(mine, p.optInt("Id"));
                if (record == null || record.getInt("revenged") != 0) {
                    return GameServer.error("no such fight");
                }
                if (mine.getInt("freeRevTimes") > 0) {
                    mine.put("freeRevTimes", mine.getInt("freeRevTimes") - 1);
                } else if (user.optInt("FBMoney") >= REVENGE_PRICE) {
                    user.put("FBMoney", user.optInt("FBMoney") - REVENGE_PRICE);
                } else {
                    return GameServer.error("not enough FBMoney");
                }
                record.put("revenged", 1);
                report = csBattle(server, player, server.byUid.get(record.getInt("fuId")));
                break;
            }
            case "getReport": {
                if (record(mine, p.optInt("Id")) == null) {
                    return GameServer.error("no such fight");
                }
                report = mine.getJSONObject("fights").getJSONObject(String.valueOf(p.optInt("Id")));
                break;
            }
            case "getReward": {
                if (mine.getInt("rewardTime") > now) {
                    return GameServer.error("no reward yet");
                }
                user.put("money", user.optInt("money") + mine.getInt("money"))
                    .put("exStone", user.optInt("exStone") + mine.getInt("exStone"));
                mine.put("money", 0).put("exStone", 0).put("rewardTime", (now / 86400 + 1) * 86400);
                break;
            }
            default:
                return null;
        }
        // Its wait, revenge and reward change the player's money: the answer's user carries them.
        JSONObject answer = csFight(server, player).put("user", user);
        return report == null ? answer : answer.put("report", report);
    }

    /** The defender's report of the given Id, or null. */
    private static JSONObject record(JSONObject mine, int id) throws JSONException {
        JSONArray reports = mine.getJSONArray("reports");
        for (int i = 0; i < reports.length(); i++) {
            if (reports.getJSONObject(i).getInt("Id") == id) {
                return reports.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The player's team against the other's: a win moves a tenth of the other's money into the
     * player's spoils of the day (and one exStone); the other gets the fight as a report.
     */
    private JSONObject csBattle(GameServer server, Account player, Account other) throws JSONException {
        JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", player.user.optInt("level"))
            .put("uName", player.user.optString("uName")).put("uAvatar", player.user.optString("uAvatar"));
        JSONObject them = new JSONObject().put("uId", other.uid).put("uLv", other.user.optInt("level"))
            .put("uName", other.user.optString("uName")).put("uAvatar", other.user.optString("uAvatar"));
        JSONObject report = fight(me, team(player), them, team(other));
        JSONObject result = report.getJSONObject("Result");
        int money = result.getBoolean("Win") ? other.user.optInt("money") / 10 : 0;
        int stone = result.getBoolean("Win") ? 1 : 0;
        result.put("money", money).put("exStone", stone);
        JSONObject mine = csFights.get(player.uid);
        mine.put("money", mine.getInt("money") + money).put("exStone", mine.getInt("exStone") + stone);
        other.user.put("money", other.user.optInt("money") - money);
        csFight(server, other);
        JSONObject theirs = csFights.get(other.uid);
        int id = ++reportIds;
        theirs.getJSONArray("reports").put(new JSONObject().put("Id", id).put("time", GameServer.now())
            .put("fsId", player.user.optInt("serverId")).put("fuId", player.uid).put("fuLv", player.user.optInt("level"))
            .put("fuName", player.user.optString("uName")).put("fuAvatar", player.user.optString("uAvatar"))
            .put("uLv", other.user.optInt("level")).put("revenged", 0).put("lostMoney", money).put("lostStone", 0));
        theirs.getJSONObject("fights").put(String.valueOf(id), report);
        return report;
    }

    /**
     * Fights a dungeon of the Dungeon seed table "times" times (more than once: a sweep) for its
     * bells each; each win brings the dungeon's money, exp and YueLi, and the best stars are kept.
     */
    private static JSONObject fightDungeon(Account player, JSONObject stars, JSONObject p) throws JSONException {
        JSONObject dungeon = null;
        JSONArray dungeons = PetRequests.seed("Dungeon").getJSONArray("dungeon");
        for (int i = 0; i < dungeons.length(); i++) {
            if (dungeons.getJSONObject(i).getString("DunId").equals(p.optString("dunId"))) {
                dungeon = dungeons.getJSONObject(i);
            }
        }
        if (dungeon == null) {
            return GameServer.error("no such dungeon");
        }
        int bells = dungeon.getString("DunId").charAt(3) >= '8' ? ELITE_BELLS : BELLS;
        JSONObject user = player.user;
        JSONObject report = null;
        JSONArray records = new JSONArray();
        int score = 0;
        for (int time = 0; time < Math.max(1, p.optInt("times")); time++) {
            if (user.optInt("mana") < bells) {
                break;
            }
            user.put("mana", user.optInt("mana") - bells);
            JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", user.optInt("level"))
                .put("uName", user.optString("uName")).put("uAvatar", user.optString("uAvatar"));
            JSONObject them = new JSONObject().put("uId", 0).put("uLv", dungeon.getInt("DunLevel"))
                .put("uName", dungeon.getString("Name")).put("uAvatar", "");
            JSONArray team = team(player);
            report = fight(me, team, them, enemies(dungeon));
            if (!report.getJSONObject("Result").getBoolean("Win")) {
                break;
            }
            int money = dungeon.getInt("Money");
            int exp = dungeon.getInt("Exp");
            int yueLi = dungeon.getInt("YueLi");
            report.getJSONObject("Result").put("money", money).put("exp", exp).put("YueLi", yueLi);
            user.put("money", user.optInt("money") + money).put("levelExp", user.optInt("levelExp") + exp)
                .put("YueLi", user.optInt("YueLi") + yueLi);
            records.put(new JSONObject().put("YueLi", yueLi).put("exp", exp).put("Amt", money).put("FBAmt", 0)
                .put("isWS", 0).put("giftStuff", new JSONObject()));
            // Three stars with every pet standing, one less for each that fell.
            JSONArray left = report.getJSONObject("HpRemain").getJSONArray("A");
            score = 3;
            for (int i = 0; i < left.length(); i++) {
                score -= left.getJSONObject(i).getInt("HP") > 0 ? 0 : 1;
            }
            score = Math.max(1, score);
            stars.put(dungeon.getString("DunId"), Math.max(score, stars.optInt(dungeon.getString("DunId"))));
        }
        if (report == null) {
            return GameServer.error("not enough bells");
        }
        return GameServer.ok().put("user", user).put("report", report).put("record", records).put("score", score);
    }

    /**
     * The fragment draw: start deals the hand (roleSkillOther's HoldNum) and the pool of five from
     * the deck; change swaps the named fragments of the hand once, before the first draw; draw
     * takes the pool's first fragment into the hand (a draw of the day's); out discards one named
     * fragment from the hand (status 1 after the change, 2 with a drawn one to decide on, 3 drawing
     * on). Each answers the draw as it then stands, the fragments just dealt
     * under "new".
     */
    private static JSONObject fragmentDraw(Account player, String op, JSONObject p) throws JSONException {
        // The player's draw as myRoleSkillGM carries it, with the deck's next card.
        JSONObject gm = player.user.optJSONObject("myRoleSkillGM");
        if (gm == null) {
            gm = new JSONObject().put("isGuide", 0).put("status", 0).put("times", TIMES).put("buyTimes", 0)
                .put("buyHDLTimes", 0).put("energy", 0).put("hold", "").put("pool", "").put("new", "")
                .put("discard", "").put("HDLindex", "").put("poolNum", DECK).put("next", 0);
            player.user.put("myRoleSkillGM", gm);
        }
        List<String> hold = cards(gm.getString("hold"));
        List<String> pool = cards(gm.getString("pool"));
        List<String> dealt = new ArrayList<String>();
        switch (op) {
            case "start":
                if (hold.isEmpty()) {
                    int holdNum = PetRequests.seed("roleSkillOther").getInt("HoldNum");
                    while (hold.size() < holdNum) {
                        hold.add(deal(gm));
                    }
                    while (pool.size() < 5) {
                        pool.add(deal(gm));
                    }
                }
                break;
            case "change":
                if (gm.getInt("status") != 0) {
                    return GameServer.error("the hand is changed once, before the first draw");
                }
                for (String name : cards(p.optString("changes"))) {
                    int at = hold.indexOf(name);
                    if (at < 0) {
                        return GameServer.error("no such fragment in the hand");
                    }
                    hold.set(at, deal(gm));
                    dealt.add(hold.get(at));
                }
                gm.put("status", 1);
                break;
            case "draw":
                if (gm.getInt("status") % 2 == 0 || gm.getInt("times") <= 0 || gm.getInt("poolNum") <= 0) {
                    return GameServer.error("no draw left");
                }
                dealt.add(pool.remove(0));
                hold.add(dealt.get(0));
                pool.add(deal(gm));
                gm.put("times", gm.getInt("times") - 1).put("poolNum", gm.getInt("poolNum") - 1).put("status", 2);
                break;
            case "out":
                if (!hold.remove(p.optString("changes"))) {
                    return GameServer.error("no such fragment in the hand");
                }
                gm.put("discard", p.optString("changes")).put("status", 3);
                break;
            default:
                return null;
        }
        gm.put("hold", String.join(",", hold)).put("pool", String.join(",", pool)).put("new", String.join(",", dealt));
        return GameServer.ok().put("myRoleSkillGM", gm);
    }

    /**
     * Forges an artifact by a recipe of the Artifacts seed (Forge: "0|money;item|count;..."): the
     * level its place in needLevel asks, the money and the stuff (myGiftStuff) are needed; with
     * useFB the stuff short is paid in FBMoney at StuffFBPrice a piece. The artifact joins the
     * player's myArtifacts.
     */
    private static JSONObject forge(Account player, JSONObject p) throws JSONException {
        JSONObject artifacts = PetRequests.seed("Artifacts");
        JSONArray recipes = artifacts.getJSONArray("Forge");
        JSONObject recipe = null;
        for (int i = 0; i < recipes.length(); i++) {
            if (recipes.getJSONObject(i).getInt("id") == p.optInt("artifactsId")) {
                recipe = recipes.getJSONObject(i);
            }
        }
        if (recipe == null) {
            return GameServer.error("no such artifact");
        }
        JSONObject user = player.user;
        String[] needLevels = artifacts.getString("needLevel").split("\\|");
        String[] stuff = recipe.getString("stuff").split(";");
        int money = Integer.parseInt(stuff[0].split("\\|")[1]);
        JSONObject held = user.optJSONObject("myGiftStuff");
        if (held == null) {
            user.put("myGiftStuff", held = new JSONObject());
        }
        int shortage = 0;
        for (int i = 1; i < stuff.length; i++) {
            String[] pair = stuff[i].split("\\|");
            shortage += Math.max(0, Integer.parseInt(pair[1]) - held.optInt(pair[0]));
        }
        int price = p.optInt("useFB") > 0 ? shortage * artifacts.getInt("StuffFBPrice") : 0;
        if (user.optInt("level") < Integer.parseInt(needLevels[recipe.getInt("id") - 121])
            || user.optInt("money") < money || shortage > 0 && (price == 0 || user.optInt("FBMoney") < price)) {
            return GameServer.error("the forge needs more");
        }
        user.put("money", user.optInt("money") - money).put("FBMoney", user.optInt("FBMoney") - price);
        JSONObject spent = new JSONObject();
        for (int i = 1; i < stuff.length; i++) {
            String[] pair = stuff[i].split("\\|");
            held.put(pair[0], Math.max(0, held.optInt(pair[0]) - Integer.parseInt(pair[1])));
            spent.put(pair[0], held.getInt(pair[0]));
        }
        JSONArray mine = user.optJSONArray("myArtifacts");
        if (mine == null) {
            user.put("myArtifacts", mine = new JSONArray());
        }
        // A new id past the largest held: a resolved artifact leaves a gap that length would reuse.
        int next = 1;
        for (int i = 0; i < mine.length(); i++) {
            next = Math.max(next, mine.getJSONObject(i).getInt("myartifactsId") + 1);
        }
        JSONObject artifact = new JSONObject().put("artifactsId", recipe.getInt("id")).put("myartifactsId", next)
            .put("AId", ItemRequests.hole(recipe.getInt("id"), 1)).put("mypId", 0);
        mine.put(artifact);
        return GameServer.ok().put("user", user).put("myArtifacts", new JSONArray().put(artifact)).put("myGiftStuff", spent);
    }

    /** The deck's next fragment: the seed's skills in turn, a level higher each round of them. */
    private static String deal(JSONObject gm) throws JSONException {
        JSONArray skills = skills();
        int next = gm.getInt("next");
        gm.put("next", next + 1);
        return skills.getJSONObject(next % skills.length()).getInt("Id") + "_" + (1 + next / skills.length() % 3);
    }

    /** The seed table roleSkill: the skills whose fragments are drawn. */
    private static JSONArray skills() throws JSONException {
        File file = new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/roleSkill.json");
        try {
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    private static List<String> cards(String text) {
        List<String> cards = new ArrayList<String>();
        for (String card : text.split(",")) {
            if (!card.isEmpty()) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** A dungeon's enemies (its "Enemys", enemy id and place pairs), placed in order. */
    private static JSONArray enemies(JSONObject dungeon) throws JSONException {
        JSONArray table = PetRequests.seed("Dungeon").getJSONArray("enemy");
        JSONArray team = new JSONArray();
        for (String pair : dungeon.getString("Enemys").split("\\|")) {
            for (int i = 0; i < table.length(); i++) {
                JSONObject e = table.getJSONObject(i);
                if (e.getString("EnemyId").equals(pair.split(",")[0])) {
                    JSONObject unit = unit(e.getInt("pId"), e.getInt("pLevel"), e.getString("EnemyId"),
                        e.optInt("PuTongGongJi"), e.optInt("FaShuGongJi"), 0);
                    team.put(unit.put("HP", e.getInt("HP")).put("HPMax", e.getInt("HP")));
                }
            }
        }
        return team;
    }

    /**
     * A fighting unit as the report lists it (Monsters), from a pet type, level and strengths: one
     * of the type trained as a new pet (10 each), beside its type's strengths.
     */
    static JSONObject unit(int pId, int level, String name) throws JSONException {
        JSONObject type = type(pId);
        return unit(pId, level, name, type.optInt("baseAtk") + 10, type.optInt("baseMagic") + 10, type.optInt("baseSkill") + 10);
    }

    private static JSONObject unit(int pId, int level, String name, int wuLi, int faShu, int jueJi)
        throws JSONException {
        int hp = 100 + 20 * level + 5 * jueJi;
        return new JSONObject().put("Name", name).put("Level", level).put("ResId", pId).put("QiShi", 0)
            .put("HP", hp).put("HPMax", hp).put("ZhiYeId", 1).put("Attack", wuLi + faShu + 5 * level);
    }

    /**
     * The player's team: the pets in the formation, or all pets while none is placed. A pet's
     * strengths are its type's (seed pet: baseAtk, baseMagic, baseSkill) and its trained ones, as
     * the game's HeroUnit adds them.
     */
    static JSONArray team(Account player) throws JSONException {
        JSONArray placed = new JSONArray();
        JSONArray all = new JSONArray();
        for (int i = 0; i < player.pets.length(); i++) {
            JSONObject pet = player.pets.getJSONObject(i);
            JSONObject type = type(pet.optInt("pId"));
            JSONObject unit = unit(pet.optInt("pId"), Math.max(1, pet.optInt("pLevel")), String.valueOf(pet.optInt("pId")),
                type.optInt("baseAtk") + pet.optInt("WuLi"), type.optInt("baseMagic") + pet.optInt("FaShu"),
                type.optInt("baseSkill") + pet.optInt("JueJi"));
            all.put(unit);
            if (pet.optInt("pStatusFormation") > 0) {
                placed.put(unit);
            }
        }
        return placed.length() > 0 ? placed : all;
    }

    /** The pet type pId of the pet seed, or an empty one. */
    private static JSONObject type(int pId) throws JSONException {
        JSONArray types = (JSONArray) ShopRequests.seed("pet");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).optInt("pId") == pId) {
                return types.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The sum of a team's attack and hit points, as the rankings show it. */
    static int force(JSONArray team) throws JSONException {
        int force = 0;
        for (int i = 0; i < team.length(); i++) {
            force += team.getJSONObject(i).getInt("Attack") + team.getJSONObject(i).getInt("HPMax");
        }
        return force;
    }

    /**
     * Fights team a (side A, who moves first) against team b: the sides take turns, each time its
     * next living unit hits the other side's first living unit for its attack, until one side has
     * none left. Result.Win is A's win.
     */
    static JSONObject fight(JSONObject sideA, JSONArray a, JSONObject sideB, JSONArray b) throws JSONException {
        int[][] hp = {hp(a), hp(b)};
        JSONArray[] teams = {a, b};
        String[] names = {"A", "B"};
        int[] next = {0, 0};
        JSONArray process = new JSONArray();
        int side = 0;
        for (int round = 1; alive(hp[0]) >= 0 && alive(hp[1]) >= 0; round++, side = 1 - side) {
            int from = next[side];
            while (hp[side][from] <= 0) {
                from = (from + 1) % hp[side].length;
            }
            next[side] = (from + 1) % hp[side].length;
            int to = alive(hp[1 - side]);
            int damage = Math.min(hp[1 - side][to], teams[side].getJSONObject(from).getInt("Attack"));
            hp[1 - side][to] -= damage;
            process.put(new JSONObject().put("Round", round)
                .put("Attack", new JSONObject().put("Side", names[side]).put("From", from).put("Target", to)
                    .put("Damage", damage).put("AttackMode", 0))
                .put("State", new JSONArray().put(new JSONObject().put("Side", names[1 - side]).put("Index", to)
                    .put("HP", hp[1 - side][to]))));
        }
        int places = Math.max(a.length(), b.length());
        JSONObject init = new JSONObject().put("A", side(sideA, a, places)).put("B", side(sideB, b, places));
        JSONObject remain = new JSONObject().put("A", remain(hp[0])).put("B", remain(hp[1]));
        return new JSONObject().put("Init", init).put("Process", process).put("HpRemain", remain)
            .put("Result", new JSONObject().put("Win", alive(hp[1]) < 0));
    }

    /** A side as the report opens it: its units in as many places as the other side's, empty ones null. */
    private static JSONObject side(JSONObject side, JSONArray team, int places) throws JSONException {
        int total = 0;
        JSONArray monsters = new JSONArray();
        for (int i = 0; i < places; i++) {
            total += i < team.length() ? team.getJSONObject(i).getInt("HP") : 0;
            monsters.put(i < team.length() ? team.get(i) : JSONObject.NULL);
        }
        return new JSONObject(side.toString()).put("HP", total).put("RSkills", new JSONArray()).put("Monsters", monsters);
    }

    private static int[] hp(JSONArray team) throws JSONException {
        int[] hp = new int[team.length()];
        for (int i = 0; i < hp.length; i++) {
            hp[i] = team.getJSONObject(i).getInt("HP");
        }
        return hp;
    }

    /** The first living unit, or -1 when none is left. */
    private static int alive(int[] hp) {
        for (int i = 0; i < hp.length; i++) {
            if (hp[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray remain(int[] hp) throws JSONException {
        JSONArray remain = new JSONArray();
        for (int h : hp) {
            remain.put(new JSONObject().put("HP", h));
        }
        return remain;
    }
}
