/*
 * Part of the plain stand-in of the game server (see GameServer): the village's own requests,
 * the notice board of the village menu.
 */
package brinetec.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

final class VillageRequests implements GameServer.Part {
    /** The notices the server's keepers posted, by id as getAllNotice lists them; this server posts none. */
    final JSONObject notices = new JSONObject();

    public VillageRequests() {
    }

    private static void building(GameServer.Account player, int type, String coordinate) throws JSONException {
        player.buildings.put(new JSONObject().put("mybId", player.nextBuildingId++).put("bId", type)
            .put("coordinate", coordinate).put("landId", 11).put("level", 1).put("isConfirm", 1));
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        switch (m + "/" + a + "/" + op) {
            case "user/register/":
                // A new village starts with a field (type 401) and a habitat (type 101), confirmed.
                building(player, 401, "10,11");
                building(player, 101, "14,9");
                return null;
            case "villagecp/notice/getAllNotice":
                return GameServer.ok().put("notice", notices);
            default:
                return null;
        }
    }
}
