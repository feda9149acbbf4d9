/*
 * Part of the plain stand-in of the game server (see GameServer): the home, its habitats and the
 * pets that live in them.
 */
package brinetec.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeRequests implements GameServer.Part {
    public HomeRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (player == null || !(m + "/" + a).equals("manorcp/pet2")
            || !op.equals("movetobuild") && !op.equals("movefrombuild")) {
            return null;
        }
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
