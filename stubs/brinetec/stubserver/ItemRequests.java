/*
 * Part of the plain stand-in of the game server: the bag (its slots), items, gems and the games
 * of luck. The client reckons a price from the seed tables and sends it; the stand-in takes it
 * from the player's paid currency when the player holds that much.
 */
package brinetec.stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ItemRequests implements GameServer.Part {
    /** What a search at each gem hunter costs (the gem screen's own prices). */
    private static final int[] HUNTER_PRICES = {8000, 10000, 20000, 40000, 60000};

    private final Random random = new Random(1);
    /** Each uid's open gem hunters, one digit each. */
    private final Map<Integer, String> hunters = new HashMap<Integer, String>();

    public ItemRequests() {
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, GameServer.Account player, JSONObject p)
        throws JSONException {
        if (m.equals("villagecp") && a.equals("user") && op.equals("buyStuffKnapsack")) {
            return buySlot(player, p.optInt("FBAmt"));
        }
        if (m.equals("villagecp") && a.equals("gem") && op.equals("findGem")) {
            return findGem(player, p.optInt("NPC"));
        }
        return null;
    }

    /**
     * One search at a gem hunter (NPC 0 to 4, open when its digit in the player's hunters is 1) for
     * its price in money. The seeded draw finds gem dust (record kind 2) or, at the next hunter's
     * price share, opens that hunter instead (kind 0, its price as the value); the first hunter
     * stays open, one that found something closes. The record is "hunters,kind,value,NPC".
     */
    private JSONObject findGem(GameServer.Account player, int npc) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        StringBuilder hunters = new StringBuilder(this.hunters.getOrDefault(player.uid, "10000"));
        JSONObject user = player.user;
        if (npc < 0 || npc >= HUNTER_PRICES.length || hunters.charAt(npc) != '1' || user.optInt("money") < HUNTER_PRICES[npc]) {
            return GameServer.error("not enough money");
        }
        user.put("money", user.optInt("money") - HUNTER_PRICES[npc]);
        boolean next = npc + 1 < HUNTER_PRICES.length && random.nextInt(2) == 0;
        if (npc > 0) {
            hunters.setCharAt(npc, '0');
        }
        if (next) {
            hunters.setCharAt(npc + 1, '1');
        }
        this.hunters.put(player.uid, hunters.toString());
        String record = hunters + (next ? ",0," + HUNTER_PRICES[npc + 1] : ",2,0") + "," + npc;
        return GameServer.ok().put("user", user).put("record", new JSONArray().put(record));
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
