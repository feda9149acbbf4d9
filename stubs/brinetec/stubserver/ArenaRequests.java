/*
 * Part of the plain stand-in of the game server (see GameServer): the arena. The ladder holds the
 * players who have opened the arena below a few house fighters; a challenge is fought out here
 * between the two teams (FightRequests.fight) and its report kept for the replay.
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
        final List<JSONObject> history = new ArrayList<JSONObject>();
    }

    /** The ladder, first place first. */
    final List<Fighter> ladder = new ArrayList<Fighter>();
    /** The reports of the fights fought, by record id. */
    final Map<Integer, JSONObject> records = new HashMap<Integer, JSONObject>();
    private int nextRecord = 1;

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
        if (!m.equals("villagecp") || !a.equals("arena") || player == null) {
            return null;
        }
        Fighter me = fighter(player);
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
            .put("isAward", 0).put("awardRanking", rank + 1);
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
}
