/*
 * Part of the plain stand-in of the game server: the bag (its slots), items, gems and the games
 * of luck. The client reckons a price from the seed tables and sends it; the stand-in takes it
 * from the player's paid currency when the player holds that much.
 */
package brinetec.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemRequests implements GameServer.Part {
    public ItemRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (m.equals("villagecp") && a.equals("user") && op.equals("buyStuffKnapsack")) {
            return buySlot(player, p.optInt("FBAmt"));
        }
        return null;
    }

    /** One more bag slot (stuffNumMax) for the price the client asks. */
    private static JSONObject buySlot(GameServer.Account player, int price) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONObject user = player.user;
        if (price <= 0 || user.optInt("FBMoney") < price) {
            return GameServer.error("not enough FB");
        }
        user.put("FBMoney", user.optInt("FBMoney") - price).put("stuffNumMax", user.optInt("stuffNumMax") + 1);
        return GameServer.ok().put("user", user);
    }
}
