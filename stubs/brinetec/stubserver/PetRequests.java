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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class PetRequests implements GameServer.Part {
    /** The pet type a new player starts with, and how many pets it may hold. */
    static final int FIRST_PET = 101;
    static final int CAPACITY = 5;

    /** Each player's team, as formation update last set it. */
    final Map<Integer, String> formations = new HashMap<Integer, String>();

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
        if (!m.equals("manorcp") && !m.equals("villagecp") || player == null) {
            return null;
        }
        switch (m + "/" + a) {
            case "manorcp/pet2":
                if (op.equals("feed")) {
                    return feed(player, p);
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

    /** A new pet of type pId at level 1, kept with the player's pets. */
    static JSONObject newPet(Account player, int pId) throws JSONException {
        int id = 1;
        for (int i = 0; i < player.pets.length(); i++) {
            id = Math.max(id, player.pets.getJSONObject(i).optInt("mypId") + 1);
        }
        JSONObject pet = new JSONObject().put("mypId", id).put("pId", pId).put("dateline", GameServer.now())
            .put("pLevel", 1).put("pLevelExp", 0).put("pUpLevelExp", level(1).getInt(2)).put("starLevel", 1)
            .put("pStarLevelExp", 0).put("WuLi", 10).put("FaShu", 10).put("JueJi", 10)
            .put("pStatusHabitat", 0).put("pStatusFormation", 0).put("cdEndTime", 0).put("cdIsRed", 0);
        player.pets.put(pet);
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
     * at the level's exp the pet goes up a level, at most to the table's last.
     */
    private static JSONObject feed(Account player, JSONObject p) throws JSONException {
        JSONObject pet = pet(player, p.optInt("mypId"));
        if (pet == null) {
            return GameServer.error("no such pet");
        }
        JSONArray levels = seed("petLevel").getJSONArray("levels");
        for (int i = 0; i < p.optInt("times"); i++) {
            JSONArray row = level(pet.getInt("pLevel"));
            int food = player.user.optInt("goodsNum");
            if (food < row.getInt(1)) {
                return GameServer.error("not enough food");
            }
            player.user.put("goodsNum", food - row.getInt(1));
            int exp = pet.getInt("pLevelExp") + row.getInt(0);
            if (exp >= row.getInt(2) && pet.getInt("pLevel") < levels.length()) {
                exp -= row.getInt(2);
                pet.put("pLevel", pet.getInt("pLevel") + 1).put("pUpLevelExp", level(pet.getInt("pLevel")).getInt(2));
            }
            pet.put("pLevelExp", exp);
        }
        return GameServer.ok().put("user", player.user).put("mypets", new JSONArray().put(pet));
    }

    /** The row of the level table (seed petLevel) for a level from 1. */
    private static JSONArray level(int level) throws JSONException {
        JSONArray levels = seed("petLevel").getJSONArray("levels");
        return levels.getJSONArray(Math.min(level, levels.length()) - 1);
    }

    /** A seed table as the game ships it (src/main/assets/seeds/NAME.json). */
    static JSONObject seed(String name) throws JSONException {
        File file = new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/" + name + ".json");
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }
}
