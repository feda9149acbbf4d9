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

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        switch (m + "/" + a + "/" + op) {
            case "villagecp/notice/getAllNotice":
                return GameServer.ok().put("notice", notices);
            default:
                return null;
        }
    }
}
