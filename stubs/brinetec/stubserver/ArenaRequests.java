/*
 * Part of the plain stand-in of the game server (see GameServer): the arena and the world boss. The
 * ladder holds the players who have opened the arena below a few house fighters; a challenge is
 * fought out here between the two teams (FightRequests.fight) and its report kept for the replay.
 * Each new day earns a player there the award of his place, claimed once (awardarena).
 * The world boss of the day's window (seed table gboss) keeps its hit points, fight log and each
 * player's damage, wait and buff. The day's tournament (newfight, times from seed table NewFight)
 * takes sign-ups until its mass stage, whose rounds each signed-up player fights against the house
 * fighters, and its finals are fought pair by pair among those of the mass stage with fewer than
 * three losses, the first of the ladder filling the sixteen places. The
 * master fight takes sign-ups all day
 * until its mass stage in the day's last hour, whose rounds the signed-up fight every few minutes,
 * and then its finals (times from seed table MasterFight). The level rush ranks the players by level.
 * The schedules follow the UTC day of
 * GameServer's clock, which tests set (GameServer.setDayTime).
 */
package brinetec.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class ArenaRequests implements GameServer.Part {
    /** Challenges a day, the wait after each (seconds), how many opponents are offered. */
    static final int FIGHTS = 5;
    static final int COOLDOWN = 600;
    static final int OFFERED = 5;
    /** The house fighters at the top of a new ladder: their pet type and level. */
    private static final int HOUSE = 10;

    /** One place on the ladder: a house fighter (account null) or a player. */
    static final class Fighter {
        int uid;
        String name;
        int level;
        Account account;
        JSONArray team;
        int fightsLeft = FIGHTS;
        int added;
        int cdEndTime;
        /** The day (UTC) the challenges were counted on. */
        int day;
        /** The place of the award not yet claimed (earned when a new day begins), 0 for none. */
        int award;
        final List<JSONObject> history = new ArrayList<JSONObject>();
    }

    /** The ladder, first place first. */
    final List<Fighter> ladder = new ArrayList<Fighter>();
    /** The reports of the fights fought, by record id. */
    final Map<Integer, JSONObject> records = new HashMap<Integer, JSONObject>();
    private int nextRecord = 1;

    /** The day of the master fight's sign-ups and the uids signed up. */
    private int masterDay = -1;
    private final List<Integer> masterEnrolled = new ArrayList<Integer>();
    /** The mass stage's rounds fought, each signed-up player's fights in it (Mass rows), and the finals. */
    private int masterRounds;
    private final Map<Integer, JSONArray> masterMass = new HashMap<Integer, JSONArray>();
    private JSONObject masterFinals;
    /** Whether the day's master fight has kept its places' rewards for its entrants. */
    private boolean masterPaid;
    private List<Fighter> masterLeft;

    /** The world boss's wait after a fight (seconds). */
    static final int BOSS_COOLDOWN = 60;

    /** The world boss of the window now open: its id, begin time, hit points and log. */
    int bossId;
    int bossBegin;
    int bossHp;
    final JSONArray bossLog = new JSONArray();
    /** Per uid: damage done to the boss, fights against it, the end of the wait, the buff level. */
    final Map<Integer, Integer> bossDamage = new HashMap<Integer, Integer>();
    final Map<Integer, Integer> bossFights = new HashMap<Integer, Integer>();
    final Map<Integer, Integer> bossCooldown = new HashMap<Integer, Integer>();
    final Map<Integer, Integer> bossBuff = new HashMap<Integer, Integer>();

    public ArenaRequests() throws JSONException {
        for (int i = 1; i <= HOUSE; i++) {
            Fighter house = new Fighter();
            house.uid = i;
            house.name = "arena" + i;
            house.level = 2 * (HOUSE - i) + 1;
            house.team = new JSONArray();
            house.team.put(FightRequests.unit(101, house.level, "arena" + i));
            ladder.add(house);
        }
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if (m.trim().equals("villagecp") && a.equals("newfight") && player != null && op.equals("getnfInfo")) {
            return GameServer.ok().put("NewFight", tournament(server, player));
        }
        if (m.equals("villagecp") && a.equals("pm") && op.equals("newpm") && player != null && p.optInt("fromuid", -1) < 0) {
            // The day's tournament and master fight run on by the clock: the poll brings them up to now
            // (their places' rewards kept once fought).
            tournament(server, player);
            masterFight(server, "getmfInfo", player, p);
            return null;
        }
        if (m.trim().equals("villagecp") && a.equals("newfight") && player != null && op.equals("enroll")) {
            return tournamentEnroll(server, player);
        }
        if (m.trim().equals("villagecp") && a.equals("newfight") && player != null && op.equals("reviewReport")) {
            JSONObject report = records.get(p.optInt("id"));
            return report == null ? GameServer.error("no such report") : GameServer.ok().put("report", report);
        }
        if (m.trim().equals("villagecp") && a.equals("mfight") && player != null) {
            return masterFight(server, op, player, p);
        }
        if (m.equals("villagecp") && a.equals("activities") && player != null && op.equals("getMyLevelRushRank")) {
            return GameServer.ok().put("myRanking", levelRank(server, player));
        }
        if (m.equals("villagecp") && a.equals("gboss") && player != null) {
            return boss(server, op, player);
        }
        if (m.equals("villagecp") && a.equals("ladder") && player != null) {
            return ladder(op, player, p);
        }
        if (!m.equals("villagecp") || !a.equals("arena") || player == null) {
            return null;
        }
        Fighter me = fighter(player);
        // A new day gives the day's challenges again.
        if (me.day != GameServer.now() / 86400) {
            if (me.day != 0) {
                me.award = ladder.indexOf(me) + 1;
            }
            me.day = GameServer.now() / 86400;
            me.fightsLeft = FIGHTS;
            me.added = 0;
        }
        switch (op) {
            case "getmyarena":
                return arena(me);
            case "updateoutcome":
                return challenge(me, p);
            case "clearcd":
                me.cdEndTime = GameServer.now();
                return GameServer.ok();
            case "buy":
                return buy(me, p);
            case "awardarena":
                return award(me, p);
            case "toprank":
                return topRank();
            case "getfile": {
                JSONObject file = records.get(p.optInt("id"));
                return file == null ? GameServer.error("no such record") : GameServer.ok().put("file", file);
            }
            default:
                return null;
        }
    }

    /** The player's place; a player is put at the bottom of the ladder when first seen. */
    Fighter fighter(Account player) {
        for (Fighter f : ladder) {
            if (f.account == player) {
                return f;
            }
        }
        Fighter f = new Fighter();
        f.account = player;
        f.uid = player.uid;
        ladder.add(f);
        return f;
    }

    private void refresh(Fighter f) throws JSONException {
        if (f.account != null) {
            f.name = f.account.user.optString("uName");
            f.level = f.account.user.optInt("level");
            f.team = FightRequests.team(f.account);
        }
    }

    /** The player's standing, history and the opponents ranked just above (the first places: below). */
    JSONObject arena(Fighter me) throws JSONException {
        int rank = ladder.indexOf(me);
        JSONObject mine = new JSONObject().put("myArenaRanking", rank + 1).put("overFightTimes", me.fightsLeft)
            .put("addedFightTimes", me.added).put("cdEndTime", me.cdEndTime).put("extAwardDate", GameServer.now())
            .put("isAward", me.award > 0 ? 1 : 0).put("awardRanking", me.award > 0 ? me.award : rank + 1);
        JSONArray opps = new JSONArray();
        int first = Math.max(0, Math.min(rank - OFFERED, ladder.size() - OFFERED - 1));
        for (int i = first; i < ladder.size() && opps.length() < OFFERED; i++) {
            Fighter o = ladder.get(i);
            if (o != me) {
                refresh(o);
                opps.put(new JSONObject().put("arenaRanking", i + 1).put("uId", o.uid).put("uName", o.name)
                    .put("level", o.level).put("uAvatar", avatar(o)));
            }
        }
        return GameServer.ok().put("myArena", mine).put("myArenaHistory", new JSONArray(me.history))
            .put("myArenaOpp", opps);
    }

    /**
     * Fights the opponent at once: on a win over a better-placed one the two swap places. The
     * winner gets money and reputation; both keep the record.
     */
    private JSONObject challenge(Fighter me, JSONObject p) throws JSONException {
        Fighter opp = null;
        for (Fighter f : ladder) {
            if (f.uid == p.optInt("oppuId")) {
                opp = f;
            }
        }
        if (opp == null || opp == me) {
            return GameServer.error("no such opponent");
        }
        if (me.fightsLeft <= 0) {
            // The client shows that no challenges are left and lists the arena again.
            return arena(me).put("code", 10001);
        }
        if (me.cdEndTime > GameServer.now()) {
            return GameServer.error("cooling down");
        }
        refresh(me);
        refresh(opp);
        JSONObject report = FightRequests.fight(side(me), me.team, side(opp), opp.team);
        boolean win = report.getJSONObject("Result").getBoolean("Win");
        int money = win ? 1200 : 500;
        int reputation = win ? 10 : 5;
        report.getJSONObject("Result").put("money", money).put("reputation", reputation);
        JSONObject user = me.account.user;
        user.put("money", user.optInt("money") + money).put("reputation", user.optInt("reputation") + reputation);
        int myOld = ladder.indexOf(me) + 1;
        int oppOld = ladder.indexOf(opp) + 1;
        if (win && oppOld < myOld) {
            ladder.set(oppOld - 1, me);
            ladder.set(myOld - 1, opp);
        }
        me.fightsLeft--;
        me.cdEndTime = GameServer.now() + COOLDOWN;
        int id = nextRecord++;
        records.put(id, report);
        me.history.add(0, record(id, win ? 1 : 2, me, opp, myOld));
        if (opp.account != null) {
            opp.history.add(0, record(id, win ? 4 : 3, opp, me, oppOld));
        }
        return arena(me).put("result", report).put("user", user);
    }

    /** The award claimed once: the money and reputation of its place (addAmt, addReputation). */
    private JSONObject award(Fighter me, JSONObject p) throws JSONException {
        if (me.award == 0 || p.optInt("awardRanking") != me.award) {
            return GameServer.error("no award");
        }
        me.award = 0;
        JSONObject user = me.account.user;
        user.put("money", user.optInt("money") + p.optInt("addAmt"))
            .put("reputation", user.optInt("reputation") + p.optInt("addReputation"));
        return arena(me).put("user", user);
    }

    /**
     * A history row as the arena lists it: status 1 won and 2 lost a challenge, 3 won and 4 lost a
     * defence.
     */
    private JSONObject record(int id, int status, Fighter self, Fighter opp, int oldRank) throws JSONException {
        return new JSONObject().put("id", id).put("status", status).put("oppuId", opp.uid).put("oppName", opp.name)
            .put("oppAvatar", avatar(opp)).put("level", self.level).put("oppLevel", opp.level)
            .put("dateline", GameServer.now()).put("ranking", ladder.indexOf(self) + 1).put("rankingOld", oldRank);
    }

    private static JSONObject side(Fighter f) throws JSONException {
        return new JSONObject().put("uId", f.uid).put("uLv", f.level).put("uName", f.name).put("uAvatar", avatar(f));
    }

    /** The avatar a player has chosen; "noavatar" (the client's own picture) for the others. */
    private static String avatar(Fighter f) {
        return f.account != null && !f.account.user.optString("uAvatar").isEmpty() ? f.account.user.optString("uAvatar")
            : "noavatar";
    }

    /** An added challenge for FBAmt of the player's FB money. */
    private JSONObject buy(Fighter me, JSONObject p) throws JSONException {
        JSONObject user = me.account.user;
        int cost = p.optInt("FBAmt");
        if (user.optInt("FBMoney") < cost) {
            return GameServer.error("not enough FB money");
        }
        user.put("FBMoney", user.optInt("FBMoney") - cost);
        me.fightsLeft += p.optInt("times", 1);
        me.added += p.optInt("times", 1);
        return GameServer.ok().put("user", user);
    }

    private JSONObject topRank() throws JSONException {
        JSONArray top = new JSONArray();
        for (int i = 0; i < ladder.size() && i < 10; i++) {
            Fighter f = ladder.get(i);
            refresh(f);
            top.put(new JSONObject().put("arenaRanking", i + 1).put("uName", f.name).put("level", f.level)
                .put("fightForce", FightRequests.force(f.team)).put("uAvatar", avatar(f)));
        }
        return GameServer.ok().put("topRanking", top);
    }

    /**
     * The world boss requests: enter (the boss and the player's standing), prepare, start (a fight
     * the player watches), quickstart (one fought at once), addbuff and clearcd (for FB money).
     */
    private JSONObject boss(GameServer server, String op, Account player) throws JSONException {
        JSONObject seed = PetRequests.seed("gboss");
        JSONObject boss = openBoss(seed);
        int now = GameServer.now();
        JSONObject user = player.user;
        int cooldown = bossCooldown.containsKey(player.uid) ? bossCooldown.get(player.uid) : 0;
        int buff = bossBuff.containsKey(player.uid) ? bossBuff.get(player.uid) : 0;
        switch (op) {
            case "enter": {
                JSONObject answer = GameServer.ok().put("user", user).put("cooldown_time", cooldown)
                    .put("user_damage", bossDamage.containsKey(player.uid) ? bossDamage.get(player.uid) : 0)
                    .put("challenge_count", bossFights.containsKey(player.uid) ? bossFights.get(player.uid) : 0).put("top_num", bossRank(player.uid))
                    .put("buffer_dmg", 10 * buff).put("next_buffer_dmg", 10 * (buff + 1)).put("fight_buffer_count", buff);
                if (boss != null) {
                    JSONArray top = new JSONArray();
                    for (int uid : bossTop()) {
                        Account a = server.byUid.get(uid);
                        top.put(new JSONArray().put(a.user.optString("uName")).put(a.user.optString("uName"))
                            .put(bossDamage.get(uid)).put(top.length() + 1).put(a.user.optInt("level")));
                    }
                    answer.put("gboss", new JSONObject().put("boss_id", bossId).put("begin_time", bossBegin)
                        .put("challenger_count", bossDamage.size()).put("boss_level", boss.getInt("level"))
                        .put("boss_hp", bossHp).put("hp_max", boss.getInt("hp")).put("fightlog", bossLog)
                        .put("data", new JSONObject().put("player_count", bossDamage.size()).put("top_damages", top)));
                }
                return answer;
            }
            case "prepare":
                return GameServer.ok().put("user", user);
            case "start":
            case "quickstart": {
                if (boss == null || bossHp <= 0) {
                    return GameServer.error("the boss is not fighting");
                }
                if (cooldown > now) {
                    return GameServer.error("cooling down");
                }
                JSONArray team = FightRequests.team(player);
                for (int i = 0; i < team.length(); i++) {
                    JSONObject unit = team.getJSONObject(i);
                    unit.put("Attack", unit.getInt("Attack") + 10 * buff);
                }
                JSONObject enemy = FightRequests.unit(boss.getInt("pId"), boss.getInt("level"), String.valueOf(bossId));
                enemy.put("HP", bossHp).put("HPMax", boss.getInt("hp"));
                JSONObject me = new JSONObject().put("uId", player.uid).put("uLv", user.optInt("level"))
                    .put("uName", user.optString("uName")).put("uAvatar", user.optString("uAvatar"));
                JSONObject them = new JSONObject().put("uId", 0).put("uLv", boss.getInt("level"))
                    .put("uName", String.valueOf(bossId)).put("uAvatar", "");
                JSONObject report = FightRequests.fight(me, team, them, new JSONArray().put(enemy));
                int damage = bossHp - report.getJSONObject("HpRemain").getJSONArray("B").getJSONObject(0).getInt("HP");
                bossHp -= damage;
                int total = damage + (bossDamage.containsKey(player.uid) ? bossDamage.get(player.uid) : 0);
                bossDamage.put(player.uid, total);
                bossFights.put(player.uid, (bossFights.containsKey(player.uid) ? bossFights.get(player.uid) : 0) + 1);
                bossCooldown.put(player.uid, now + BOSS_COOLDOWN);
                int reputation = damage / 10;
                user.put("reputation", user.optInt("reputation") + reputation);
                bossLog.put(new JSONArray().put(user.optString("uName")).put(now).put(String.valueOf(damage)));
                JSONObject answer = GameServer.ok().put("user", user).put("cooldown_time", now + BOSS_COOLDOWN)
                    .put("boss_hp", bossHp).put("dreputation", reputation).put("damage", damage);
                if (bossHp == 0) {
                    answer.put("killer_name", user.optString("uName")).put("killer_flag", 1);
                }
                return op.equals("start") ? answer.put("report", report) : answer;
            }
            case "addbuff": {
                int coefficient = seed.getInt("buff_coefficient");
                int price = Math.min(buff * coefficient * 2, coefficient * 50);
                if (user.optInt("FBMoney") < price) {
                    return GameServer.error("not enough FB money");
                }
                user.put("FBMoney", user.optInt("FBMoney") - price);
                bossBuff.put(player.uid, buff + 1);
                return GameServer.ok().put("user", user).put("fight_buffer", buff + 1).put("gboss_hp", bossHp)
                    .put("buffer_dmg", 10 * (buff + 1)).put("next_buffer_dmg", 10 * (buff + 2))
                    .put("fight_buffer_count", buff + 1).put("success", 1);
            }
            case "clearcd": {
                int price = Math.max(0, (cooldown - now + 59) / 60) * seed.getInt("clearcd_cost");
                if (user.optInt("FBMoney") < price) {
                    return GameServer.error("not enough FB money");
                }
                user.put("FBMoney", user.optInt("FBMoney") - price);
                bossCooldown.put(player.uid, now);
                return GameServer.ok().put("user", user).put("gboss_hp", bossHp);
            }
            default:
                return null;
        }
    }

    // The ladder (villagecp/ladder, village14): cups won in challenges against other climbers
    // or, while there are none, the house fighters; its tiers are the seed table ladder.json.

    /** Ladder challenges a day, the wait after one (seconds), the cups a win brings and a loss takes. */
    static final int LADDER_TIMES = 3;
    static final int LADDER_CD = 300;
    static final int CUP_WIN = 20;
    static final int CUP_LOSS = -5;

    /** A player's place on the ladder. */
    static final class Climber {
        Account account;
        int times = LADDER_TIMES;
        int buyTimes;
        /** The day (UTC) the challenges and the bought ones were counted on. */
        int day;
        int cup;
        int cdDateline;
        int attackTimes;
        int defenseTimes;
        /** The opponent the last search found (uid; a house fighter's when not a player's). */
        int oppUid;
        final List<JSONObject> attacks = new ArrayList<JSONObject>();
    }

    final Map<Account, Climber> climbers = new HashMap<Account, Climber>();

    private JSONObject ladder(String op, Account player, JSONObject p) throws JSONException {
        Climber me = climbers.get(player);
        if (me == null) {
            me = new Climber();
            me.account = player;
            climbers.put(player, me);
        }
        // A new day gives the day's challenges again.
        if (me.day != GameServer.now() / 86400) {
            me.day = GameServer.now() / 86400;
            me.times = LADDER_TIMES;
            me.buyTimes = 0;
        }
        switch (op) {
            case "getMyLadder":
                return myLadder(me);
            case "search":
                return search(me);
            case "attack":
                return attack(me, p);
            case "revenge": {
                // A fight back against the one a record names, as an attack on him; the record
                // then says how it went (revenged 1 won, 2 lost).
                me.oppUid = p.optInt("oppuId");
                JSONObject answer = attack(me, p);
                if (!answer.has("result")) {
                    return answer;
                }
                for (JSONObject record : me.attacks) {
                    if (record.optInt("id") == p.optInt("id")) {
                        record.put("revenged", answer.getJSONObject("result").getJSONObject("Result").getBoolean("Win") ? 1 : 2);
                    }
                }
                return myLadder(me).put("reward", answer.opt("reward")).put("result", answer.opt("result"));
            }
            case "viewReport": {
                JSONObject report = records.get(p.optInt("id"));
                return report == null ? GameServer.error("no such record") : GameServer.ok().put("result", report);
            }
            case "clearcd":
                return clearCd(me);
            case "buyTimes":
                return buyTimes(me);
            case "topAll":
                return top(me, null);
            case "topFriend":
                return top(me, player.friends);
            default:
                return null;
        }
    }

    /** The climbers by cups (Top): all of them, or the player and those among the given friends' uids. */
    private JSONObject top(Climber me, java.util.Set<Integer> friends) throws JSONException {
        List<Climber> top = new ArrayList<Climber>();
        for (Climber c : climbers.values()) {
            if (friends == null || c == me || friends.contains(c.account.uid)) {
                top.add(c);
            }
        }
        top.sort((x, y) -> y.cup - x.cup);
        JSONArray rows = new JSONArray();
        for (Climber c : top) {
            JSONObject user = c.account.user;
            rows.put(new JSONObject().put("uId", c.account.uid).put("sId", 1).put("cup", c.cup)
                .put("ladderId", tier(c.cup).optInt("ladderId")).put("defenseTimes", c.defenseTimes)
                .put("attackTimes", c.attackTimes).put("level", user.optInt("level")).put("uName", user.optString("uName"))
                .put("uAvatar", user.optString("uAvatar")));
        }
        return GameServer.ok().put("Top", rows);
    }

    /**
     * The boss of the seed's first schedule open today (begin minutes from the day's start, within
     * its dates), fresh at full hit points when its window is new; null while none is open.
     */
    private JSONObject openBoss(JSONObject seed) throws JSONException {
        int now = GameServer.now();
        JSONObject times = seed.getJSONObject("begintimesex");
        for (java.util.Iterator<String> keys = times.keys(); keys.hasNext(); ) {
            JSONObject time = times.getJSONObject(keys.next());
            int begin = now / 86400 * 86400 + 60 * time.getInt("begintime");
            int end = begin + seed.getInt("begin_delay") + seed.getInt("fighttime") + seed.getInt("end_delay");
            if (now > time.optInt("date_begin") && now < time.optInt("date_end") && now > begin && now <= end) {
                JSONObject boss = seed.getJSONObject("gboss_bosses").getJSONObject(time.getString("boss_id"));
                if (begin != bossBegin || bossId != time.getInt("boss_id")) {
                    bossBegin = begin;
                    bossId = time.getInt("boss_id");
                    bossHp = boss.getInt("hp");
                    bossDamage.clear();
                    bossFights.clear();
                    bossCooldown.clear();
                    bossBuff.clear();
                    while (bossLog.length() > 0) {
                        bossLog.remove(0);
                    }
                }
                return boss;
            }
        }
        return null;
    }

    /** The player's place in the level rush: first the highest level, then the first signed up. */
    private static int levelRank(GameServer server, Account player) {
        int rank = 1;
        for (Account other : server.byUid.values()) {
            int level = other.user.optInt("level");
            int mine = player.user.optInt("level");
            if (level > mine || level == mine && other.uid < player.uid) {
                rank++;
            }
        }
        return rank;
    }

    /** The uids that have hit the boss, most damage first. */
    private List<Integer> bossTop() {
        List<Integer> top = new ArrayList<Integer>(bossDamage.keySet());
        top.sort((x, y) -> bossDamage.get(y) - bossDamage.get(x));
        return top;
    }

    private int bossRank(int uid) {
        return bossTop().indexOf(uid) + 1;
    }

    /** The tournament's rounds (16, 8, 4, 1), as seed table NewFight's Finals names them. */
    private static final String[] ROUNDS = {"16", "8", "4", "1"};
    /** The day of the tournament fought, its rounds fought so far, who is left in it and the uids signed up. */
    private int tourDay = -1;
    private JSONObject tourFinals;
    private List<Fighter> tourLeft;
    private final List<Integer> tourEnrolled = new ArrayList<Integer>();
    /** The mass stage's rounds fought and each signed-up player's fights in it (Mass rows). */
    private int tourRounds;
    private final Map<Integer, JSONArray> tourMass = new HashMap<Integer, JSONArray>();
    /** Whether the day's tournament has kept its places' rewards for its entrants. */
    private boolean tourPaid;

    /**
     * The day's tournament as its progress reads it: its times (seed table NewFight: the sign-ups,
     * the mass stage and the finals' rounds, each at its hour h and minute m of the day, the next
     * sign-ups tomorrow), whether the player has signed up, the player's fights of the mass stage
     * (one every step minutes from its show time, until three are lost), the stage's state (status
     * 2 once no round is left before its end) and the rounds fought by now, among those of the mass
     * stage with fewer than three losses, most wins first (the ladder's first places, then house
     * fighters, fill the places they lack).
     */
    private JSONObject tournament(GameServer server, Account player) throws JSONException {
        JSONObject seed = PetRequests.seed("NewFight");
        int now = GameServer.now();
        int day = now / 86400 * 86400;
        if (tourDay != day) {
            tourDay = day;
            tourFinals = new JSONObject();
            tourEnrolled.clear();
            tourRounds = 0;
            tourMass.clear();
            tourLeft = null;
            tourPaid = false;
        }
        JSONObject enroll = seed.getJSONObject("Enroll");
        JSONObject mass = seed.getJSONObject("Mass").getJSONObject("startTime");
        JSONObject times = new JSONObject().put("Enroll", at(day, enroll.getJSONObject("startTime"), ""))
            .put("EnrollEnd", at(day, enroll.getJSONObject("endTime"), "")).put("MassStart", at(day, mass, ""))
            .put("MassShow", at(day, mass, "1")).put("MassEnd", at(day, mass, "2")).put("nextEnroll", day + 86400);
        for (String round : ROUNDS) {
            JSONObject stage = seed.getJSONObject("Finals").getJSONObject(round);
            int start = at(day, stage.getJSONObject("startTime"), "");
            times.put(round, start).put(round + "End", start + 60 * stage.getInt("step"));
        }
        times.put("end", times.getInt("1End") + 60);
        int step = 60 * seed.getJSONObject("Mass").getInt("step");
        while (times.getInt("MassShow") + (tourRounds + 1) * step <= Math.min(now, times.getInt("MassEnd"))) {
            tourRounds++;
            for (int uid : tourEnrolled) {
                JSONArray fights = tourMass.get(uid);
                if (fights.length() - wins(fights) < 3) {
                    Fighter x = player(server.byUid.get(uid));
                    Fighter y = ladder.get(HOUSE - tourRounds);
                    refresh(y);
                    JSONObject report = FightRequests.fight(side(x).put("sId", 1), x.team, side(y).put("sId", 1), y.team);
                    int id = nextRecord++;
                    records.put(id, report);
                    fights.put(massRow(id, report.getJSONObject("Init").getJSONObject("B"),
                        report.getJSONObject("Result").getBoolean("Win")).put("roundNo", tourRounds));
                }
            }
        }
        if (now >= times.getInt("MassEnd") && tourLeft == null) {
            tourLeft = new ArrayList<Fighter>();
            List<Integer> best = new ArrayList<Integer>();
            for (int uid : tourEnrolled) {
                if (tourMass.get(uid).length() - wins(tourMass.get(uid)) < 3) {
                    best.add(uid);
                }
            }
            best.sort((x, y) -> wins(tourMass.get(y)) - wins(tourMass.get(x)));
            List<Fighter> others = new ArrayList<Fighter>();
            for (Fighter f : ladder) {
                if (!tourEnrolled.contains(f.uid)) {
                    others.add(f);
                }
            }
            for (int i = 0; i < 16; i++) {
                tourLeft.add(i < best.size() ? player(server.byUid.get(best.get(i)))
                    : i - best.size() < others.size() ? others.get(i - best.size()) : house(i));
            }
        }
        if (tourLeft != null) {
            tourLeft = knockout(tourLeft, tourFinals, times.getInt("16"), now, day);
        }
        if (tourFinals.has("1") && !tourPaid) {
            tourPaid = true;
            keepPlaces(server, seed, tourFinals, tourEnrolled);
        }
        // status 2 once no round of the mass stage is left before its end: the finals are next (roundNo)
        boolean massOver = times.getInt("MassShow") + (tourRounds + 1) * step > times.getInt("MassEnd");
        return new JSONObject().put("nfTime", times).put("Finals", tourFinals)
            .put("Enrolled", tourEnrolled.contains(player.uid) ? 1 : 0)
            .put("Mass", tourMass.containsKey(player.uid) ? tourMass.get(player.uid) : new JSONArray())
            .put("Last", new JSONObject().put("periodNo", day / 86400).put("status", massOver ? 2 : 1)
                .put("roundNo", tourRounds + 1).put("enrollNum", tourEnrolled.size())
                .put("enrollTime", times.getInt("Enroll")).put("enrollTimeEnd", times.getInt("EnrollEnd")));
    }

    /**
     * Keeps each entrant's place reward of the tournament (or master fight) just fought for his reward
     * list: the tier of its seed (No1 and No2 the final's winner and loser, No3, No8 and No16 those out in the
     * rounds of 4, 8 and 16, NoN the others) as its gold and reputation.
     */
    private void keepPlaces(GameServer server, JSONObject seed, JSONObject finals, List<Integer> enrolled) throws JSONException {
        for (int uid : enrolled) {
            String tier = "NoN";
            for (int r = 0; r < ROUNDS.length; r++) {
                JSONArray reports = finals.getJSONObject(ROUNDS[r]).getJSONArray("reports");
                for (int i = 0; i < reports.length(); i++) {
                    boolean first = reports.getJSONObject(i).getJSONObject("A").getInt("uId") == uid;
                    if (first || reports.getJSONObject(i).getJSONObject("B").getInt("uId") == uid) {
                        boolean won = first == (reports.getJSONObject(i).getInt("win") == 1);
                        tier = won ? (r == ROUNDS.length - 1 ? "No1" : tier) : new String[] {"No16", "No8", "No3", "No2"}[r];
                    }
                }
            }
            JSONObject reward = seed.getJSONObject(tier);
            VillageRequests.keep(server.byUid.get(uid), "gold:" + reward.getInt("Gold") + "|reputation:" + reward.getInt("reputation"), tier);
        }
    }

    /** The second of the day given by hour h and minute m of a seed's time (h1, m1 with suffix 1). */
    private static int at(int day, JSONObject time, String suffix) throws JSONException {
        return day + 3600 * time.getInt("h" + suffix) + 60 * time.getInt("m" + suffix);
    }

    /**
     * A sign-up to the day's tournament, refused with the reason (a positive code) once signed up,
     * below the seed's MinLv or outside the sign-up window; the answer carries the tournament.
     */
    private JSONObject tournamentEnroll(GameServer server, Account player) throws JSONException {
        JSONObject tournament = tournament(server, player);
        JSONObject times = tournament.getJSONObject("nfTime");
        int now = GameServer.now();
        String refused = tourEnrolled.contains(player.uid) ? "already signed up"
            : player.user.optInt("level") < PetRequests.seed("NewFight").getJSONObject("Enroll").getInt("MinLv") ? "level too low"
            : now < times.getInt("Enroll") || now > times.getInt("EnrollEnd") ? "sign-ups are closed" : null;
        if (refused != null) {
            return new JSONObject().put("code", 1).put("message", refused);
        }
        tourEnrolled.add(player.uid);
        tourMass.put(player.uid, new JSONArray());
        return GameServer.ok().put("NewFight", tournament(server, player));
    }

    /** A house fighter filling the i-th place of a bracket that lacks players. */
    private static Fighter house(int i) throws JSONException {
        Fighter house = new Fighter();
        house.uid = 100 + i;
        house.name = "tournament" + i;
        house.level = 1;
        house.team = new JSONArray().put(FightRequests.unit(101, 1, house.name));
        return house;
    }

    /**
     * Fights the knockout rounds (16, 8, 4, 1) over by now among those left, pair by pair, into
     * finals; the first starts at first, the next every two minutes, each lasting one.
     */
    private List<Fighter> knockout(List<Fighter> left, JSONObject finals, int first, int now, int day)
        throws JSONException {
        for (int r = 0; r < ROUNDS.length; r++) {
            if (now < first + 120 * r + 60 || finals.has(ROUNDS[r])) {
                continue;
            }
            JSONArray reports = new JSONArray();
            List<Fighter> winners = new ArrayList<Fighter>();
            for (int i = 0; i + 1 < left.size(); i += 2) {
                Fighter x = left.get(i);
                Fighter y = left.get(i + 1);
                refresh(x);
                refresh(y);
                JSONObject report = FightRequests.fight(side(x), x.team, side(y), y.team);
                boolean win = report.getJSONObject("Result").getBoolean("Win");
                int id = nextRecord++;
                records.put(id, report);
                winners.add(win ? x : y);
                reports.put(new JSONObject().put("gId", i / 2 + 1).put("win", win ? 1 : 0).put("frId", id)
                    .put("A", side(x).put("sId", 1)).put("B", side(y).put("sId", 1)));
            }
            finals.put(ROUNDS[r], new JSONObject().put("done", 1).put("id", r + 1).put("periondNo", day / 86400)
                .put("reports", reports));
            left = winners;
        }
        return left;
    }

    /**
     * The master fight: its day (getmfInfo, getmfTime) and a sign-up (enroll), refused with the
     * reason (a positive code) once signed up, outside the level groups or after the sign-ups.
     * From the mass stage on, the answer carries the player's fights (Mass) and the finals among
     * the sixteen who won most, the arena's first places filling the places left (Finals);
     * reviewReport shows a fight of either.
     */
    private JSONObject masterFight(GameServer server, String op, Account player, JSONObject p) throws JSONException {
        JSONObject seed = PetRequests.seed("MasterFight");
        int now = GameServer.now();
        int day = now / 86400 * 86400;
        if (masterDay != day) {
            masterDay = day;
            masterEnrolled.clear();
            masterRounds = 0;
            masterMass.clear();
            masterFinals = new JSONObject();
            masterLeft = null;
            masterPaid = false;
        }
        if (op.equals("reviewReport")) {
            JSONObject report = records.get(p.optInt("id"));
            return report == null ? GameServer.error("no such report") : GameServer.ok().put("report", report);
        }
        JSONObject mass = seed.getJSONObject("Mass");
        int massStart = day + mass.getInt("startTime");
        int massEnd = day + mass.getInt("endTime");
        JSONObject group = null;
        JSONArray groups = seed.getJSONArray("Group");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            int level = player.user.optInt("level");
            if (group == null && level >= g.getInt("MinLv") && level <= g.getInt("MaxLv")) {
                group = g;
            }
        }
        if (op.equals("enroll")) {
            String refused = masterEnrolled.contains(player.uid) ? "already signed up"
                : group == null ? "no group for this level" : now >= massStart ? "sign-ups are over" : null;
            if (refused != null) {
                return new JSONObject().put("code", 1).put("message", refused);
            }
            masterEnrolled.add(player.uid);
        } else if (!op.equals("getmfInfo") && !op.equals("getmfTime")) {
            return null;
        }
        JSONObject times = new JSONObject().put("Enroll", day).put("EnrollEnd", massStart).put("MassStart", massStart)
            .put("MassShow", massStart).put("MassEnd", massEnd).put("16", massEnd + 60).put("16End", massEnd + 120)
            .put("8", massEnd + 180).put("8End", massEnd + 240).put("4", massEnd + 300).put("4End", massEnd + 360)
            .put("1", massEnd + 420).put("1End", massEnd + 480).put("end", day + 86340).put("nextEnroll", day + 86400);
        if (group != null) {
            times.put("group", group);
        }
        massRounds(server, day + mass.getInt("showTime"), 60 * mass.getInt("step"), Math.min(now, massEnd));
        if (now >= massEnd && masterLeft == null) {
            masterLeft = new ArrayList<Fighter>();
            List<Integer> best = new ArrayList<Integer>(masterEnrolled);
            best.sort((x, y) -> wins(masterMass.get(y)) - wins(masterMass.get(x)));
            List<Fighter> others = new ArrayList<Fighter>();
            for (Fighter f : ladder) {
                if (!masterEnrolled.contains(f.uid)) {
                    others.add(f);
                }
            }
            for (int i = 0; i < 16; i++) {
                masterLeft.add(i < best.size() ? player(server.byUid.get(best.get(i)))
                    : i - best.size() < others.size() ? others.get(i - best.size()) : house(i));
            }
        }
        if (masterLeft != null) {
            masterLeft = knockout(masterLeft, masterFinals, massEnd + 60, now, day);
        }
        if (masterFinals.has("1") && !masterPaid) {
            masterPaid = true;
            keepPlaces(server, seed, masterFinals, masterEnrolled);
        }
        JSONArray myMass = masterMass.get(player.uid);
        return GameServer.ok().put("MasterFight", new JSONObject().put("mfTime", times)
            .put("Last", new JSONObject().put("periodNo", day / 86400).put("status", 1).put("enrollNum", masterEnrolled.size()))
            .put("Enrolled", masterEnrolled.contains(player.uid) ? 1 : 0)
            .put("Mass", myMass != null ? myMass : new JSONArray()).put("Finals", masterFinals));
    }

    /**
     * The mass stage's rounds over by until, one every step seconds after show: the signed-up
     * players with fewer than three losses fight pair by pair, the odd one out a house fighter
     * (a stronger one each round).
     */
    private void massRounds(GameServer server, int show, int step, int until) throws JSONException {
        while (show + (masterRounds + 1) * step <= until) {
            masterRounds++;
            List<Fighter> left = new ArrayList<Fighter>();
            for (int uid : masterEnrolled) {
                if (!masterMass.containsKey(uid)) {
                    masterMass.put(uid, new JSONArray());
                }
                if (masterMass.get(uid).length() - wins(masterMass.get(uid)) < 3) {
                    left.add(player(server.byUid.get(uid)));
                }
            }
            if (left.size() % 2 == 1) {
                left.add(ladder.get(HOUSE - masterRounds));
            }
            for (int i = 0; i + 1 < left.size(); i += 2) {
                Fighter x = left.get(i);
                Fighter y = left.get(i + 1);
                refresh(x);
                refresh(y);
                JSONObject report = FightRequests.fight(side(x).put("sId", 1), x.team, side(y).put("sId", 1), y.team);
                boolean win = report.getJSONObject("Result").getBoolean("Win");
                int id = nextRecord++;
                records.put(id, report);
                JSONObject init = report.getJSONObject("Init");
                masterMass.get(x.uid).put(massRow(id, init.getJSONObject("B"), win));
                if (y.account != null) {
                    masterMass.get(y.uid).put(massRow(id, init.getJSONObject("A"), !win));
                }
            }
        }
    }

    /** A fight of the mass stage as the player's list reads it: the round, the report, the other side and the outcome. */
    private JSONObject massRow(int id, JSONObject other, boolean win) throws JSONException {
        return new JSONObject().put("roundNo", masterRounds).put("rId", id).put("report", new JSONObject()
            .put("Init", new JSONObject().put("B", other)).put("Result", new JSONObject().put("Win", win ? 1 : 0)));
    }

    private static int wins(JSONArray mass) {
        int wins = 0;
        for (int i = 0; mass != null && i < mass.length(); i++) {
            wins += mass.optJSONObject(i).optJSONObject("report").optJSONObject("Result").optInt("Win");
        }
        return wins;
    }

    /** A player as a fighter of the master fight (not put on the arena's ladder). */
    private Fighter player(Account account) throws JSONException {
        Fighter f = new Fighter();
        f.account = account;
        f.uid = account.uid;
        refresh(f);
        return f;
    }

    /** Ends the wait for cdFBPrice of FB money a started cdTimeUnit (seeds/ladderOther.json), as the client prices it. */
    private JSONObject clearCd(Climber me) throws JSONException {
        JSONObject other = seed("ladderOther.json");
        int left = Math.max(0, me.cdDateline - GameServer.now());
        int units = (left + other.getInt("cdTimeUnit") - 1) / other.getInt("cdTimeUnit");
        JSONObject user = me.account.user;
        if (user.optInt("FBMoney") < units * other.getInt("cdFBPrice")) {
            return GameServer.error("not enough FB money");
        }
        user.put("FBMoney", user.optInt("FBMoney") - units * other.getInt("cdFBPrice"));
        me.cdDateline = GameServer.now();
        return myLadder(me);
    }

    /** One more challenge for buyTimesFB of FB money, up to buyTimesMax a day. */
    private JSONObject buyTimes(Climber me) throws JSONException {
        JSONObject other = seed("ladderOther.json");
        JSONObject user = me.account.user;
        if (me.buyTimes >= other.getInt("buyTimesMax") || user.optInt("FBMoney") < other.getInt("buyTimesFB")) {
            return GameServer.error("no more challenges to buy");
        }
        user.put("FBMoney", user.optInt("FBMoney") - other.getInt("buyTimesFB"));
        me.buyTimes++;
        me.times++;
        return myLadder(me);
    }

    /** The player's counters, the fights against him and what a win or loss brings. */
    private JSONObject myLadder(Climber me) throws JSONException {
        JSONObject mine = new JSONObject().put("times", me.times).put("buyTimes", me.buyTimes).put("cup", me.cup)
            .put("ladderId", tier(me.cup).optInt("ladderId")).put("cdDateline", me.cdDateline).put("shieldDateline", 0)
            .put("attackTimes", me.attackTimes).put("defenseTimes", me.defenseTimes);
        JSONObject reward = new JSONObject().put("Win", new JSONObject().put("cup", CUP_WIN)
            .put("Gold", tier(me.cup).optInt("Gold")).put("exStone", tier(me.cup).optInt("exStone"))
            .put("Orange", tier(me.cup).optInt("Orange"))).put("Loss", new JSONObject().put("cup", CUP_LOSS));
        // The ladder's header shows the player's exStone and Orange from his user.
        me.account.user.put("exStone", me.account.user.optInt("exStone")).put("Orange", me.account.user.optInt("Orange"));
        return GameServer.ok().put("myLadder", mine).put("myLadderAttack", new JSONArray(me.attacks))
            .put("AttackReward", reward).put("user", me.account.user);
    }

    /** Finds an opponent for the search price of the player's tier: another climber, else a house fighter. */
    private JSONObject search(Climber me) throws JSONException {
        if (me.times <= 0) {
            return GameServer.error("no challenges left");
        }
        JSONObject user = me.account.user;
        int cost = tier(me.cup).optInt("GoldSearch");
        if (user.optInt("money") < cost) {
            return GameServer.error("not enough money");
        }
        user.put("money", user.optInt("money") - cost);
        Fighter opp = null;
        int oppCup = 0;
        for (Climber c : climbers.values()) {
            if (c != me) {
                opp = new Fighter();
                opp.account = c.account;
                opp.uid = c.account.uid;
                oppCup = c.cup;
            }
        }
        if (opp == null) {
            opp = ladder.get(HOUSE - 1 - me.attackTimes % HOUSE);
            oppCup = opp.level * 10;
        }
        refresh(opp);
        me.oppUid = opp.uid;
        JSONArray pets = new JSONArray();
        for (int i = 0; i < 9; i++) {
            pets.put(i < opp.team.length() ? new JSONObject().put("pId", opp.team.getJSONObject(i).getInt("ResId"))
                .put("pLevel", opp.team.getJSONObject(i).getInt("Level")) : JSONObject.NULL);
        }
        JSONObject oppUser = new JSONObject().put("sId", 1).put("uId", opp.uid).put("uLv", opp.level).put("cup", oppCup)
            .put("uName", opp.name).put("uAvatar", avatar(opp)).put("pets", pets);
        return myLadder(me).put("oppUser", oppUser).put("isNPC", opp.account == null ? "1" : "0");
    }

    /** Fights the opponent found last: the winner's cups go up, the loser's down, and both keep the record. */
    private JSONObject attack(Climber me, JSONObject p) throws JSONException {
        if (me.oppUid == 0 || me.oppUid != p.optInt("oppuId")) {
            return GameServer.error("no such opponent");
        }
        if (me.times <= 0) {
            return GameServer.error("no challenges left");
        }
        if (me.cdDateline > GameServer.now()) {
            return GameServer.error("cooling down");
        }
        Fighter self = new Fighter();
        self.account = me.account;
        self.uid = me.account.uid;
        refresh(self);
        Fighter opp = null;
        Climber other = null;
        for (Climber c : climbers.values()) {
            if (c != me && c.account.uid == me.oppUid) {
                other = c;
                opp = new Fighter();
                opp.account = c.account;
                opp.uid = c.account.uid;
                refresh(opp);
            }
        }
        for (Fighter f : ladder) {
            if (opp == null && f.account == null && f.uid == me.oppUid) {
                opp = f;
            }
        }
        JSONObject report = FightRequests.fight(side(self), self.team, side(opp), opp.team);
        boolean win = report.getJSONObject("Result").getBoolean("Win");
        int gold = win ? tier(me.cup).optInt("Gold") : 0;
        JSONObject reward = new JSONObject().put("cup", win ? CUP_WIN : CUP_LOSS).put("Gold", gold);
        JSONObject user = me.account.user;
        user.put("money", user.optInt("money") + gold);
        for (String key : new String[] {"exStone", "Orange"}) {
            // the tier's other win rewards, as the ladder lists them (AttackReward), where it has them
            if (win && tier(me.cup).optInt(key) != 0) {
                reward.put(key, tier(me.cup).optInt(key));
                user.put(key, user.optInt(key) + reward.getInt(key));
            }
        }
        me.cup = Math.max(0, me.cup + (win ? CUP_WIN : CUP_LOSS));
        me.times--;
        me.attackTimes++;
        me.oppUid = 0;
        me.cdDateline = GameServer.now() + LADDER_CD;
        int id = nextRecord++;
        records.put(id, report);
        me.attacks.add(0, attackRecord(id, opp, win, me.cup));
        if (other != null) {
            other.cup = Math.max(0, other.cup - (win ? CUP_WIN : CUP_LOSS));
            other.defenseTimes++;
            other.attacks.add(0, attackRecord(id, self, !win, other.cup));
        }
        return myLadder(me).put("reward", reward).put("result", report);
    }

    /** A fight as the ladder lists it, seen from one side: the other side (fu), the outcome and the cups after. */
    private static JSONObject attackRecord(int id, Fighter foe, boolean win, int cup) throws JSONException {
        return new JSONObject().put("id", id).put("fuId", foe.uid).put("fsId", 1).put("fuName", foe.name)
            .put("fuAvatar", avatar(foe)).put("win", win ? 1 : 0).put("cup", cup).put("dataline", GameServer.now())
            .put("revenged", 0);
    }

    /** The tier of the seed table ladder.json that a cup count reaches. */
    private static JSONObject tier(int cup) throws JSONException {
        JSONArray tiers = seed("ladder.json");
        JSONObject reached = tiers.getJSONObject(0);
        for (int i = 0; i < tiers.length(); i++) {
            if (cup >= tiers.getJSONObject(i).getInt("cup") && tiers.getJSONObject(i).getInt("cup") >= reached.getInt("cup")) {
                reached = tiers.getJSONObject(i);
            }
        }
        return reached;
    }

    /** A seed table the client gets too (src/main/assets/seeds). */
    @SuppressWarnings("unchecked")
    private static <T> T seed(String name) throws JSONException {
        try {
            return (T) new org.json.JSONTokener(new String(java.nio.file.Files.readAllBytes(new java.io.File(
                System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/" + name).toPath()),
                java.nio.charset.StandardCharsets.UTF_8)).nextValue();
        } catch (java.io.IOException e) {
            throw new JSONException(e.toString());
        }
    }
}
