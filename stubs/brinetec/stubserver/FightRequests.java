/*
 * Part of the plain stand-in of the game server (see GameServer): the fights. A fight is fought
 * out here between two teams of pets and sent as its report (Init, Process, HpRemain, Result), the
 * shape the fight screen plays; the stages a player has passed are kept per player.
 */
package brinetec.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class FightRequests implements GameServer.Part {

    public FightRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        return null;
    }

    /** A fighting unit as the report lists it (Monsters), from a pet type, level and strengths. */
    static JSONObject unit(int pId, int level, String name) throws JSONException {
        return unit(pId, level, name, 10, 10, 10);
    }

    private static JSONObject unit(int pId, int level, String name, int wuLi, int faShu, int jueJi)
        throws JSONException {
        int hp = 100 + 20 * level + 5 * jueJi;
        return new JSONObject().put("Name", name).put("Level", level).put("ResId", pId).put("QiShi", 0)
            .put("HP", hp).put("HPMax", hp).put("ZhiYeId", 1).put("Attack", wuLi + faShu + 5 * level);
    }

    /** The player's team: the pets in the formation, or all pets while none is placed. */
    static JSONArray team(Account player) throws JSONException {
        JSONArray placed = new JSONArray();
        JSONArray all = new JSONArray();
        for (int i = 0; i < player.pets.length(); i++) {
            JSONObject pet = player.pets.getJSONObject(i);
            JSONObject unit = unit(pet.optInt("pId"), Math.max(1, pet.optInt("pLevel")), String.valueOf(pet.optInt("pId")),
                pet.optInt("WuLi"), pet.optInt("FaShu"), pet.optInt("JueJi"));
            all.put(unit);
            if (pet.optInt("pStatusFormation") > 0) {
                placed.put(unit);
            }
        }
        return placed.length() > 0 ? placed : all;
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
        JSONObject init = new JSONObject().put("A", side(sideA, a)).put("B", side(sideB, b));
        JSONObject remain = new JSONObject().put("A", remain(hp[0])).put("B", remain(hp[1]));
        return new JSONObject().put("Init", init).put("Process", process).put("HpRemain", remain)
            .put("Result", new JSONObject().put("Win", alive(hp[1]) < 0));
    }

    private static JSONObject side(JSONObject side, JSONArray team) throws JSONException {
        int total = 0;
        for (int i = 0; i < team.length(); i++) {
            total += team.getJSONObject(i).getInt("HP");
        }
        return new JSONObject(side.toString()).put("HP", total).put("RSkills", new JSONArray()).put("Monsters", team);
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
