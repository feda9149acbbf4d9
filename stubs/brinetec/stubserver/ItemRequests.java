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
    /** Each uid's research levels by tech id. */
    private final Map<Integer, Map<Integer, Integer>> techs = new HashMap<Integer, Map<Integer, Integer>>();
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
        if (m.equals("villagecp") && a.equals("tech") && op.equals("uptech")) {
            return upTech(player, p.optInt("id"));
        }
        if (m.equals("villagecp") && a.equals("gem") && op.equals("findGem")) {
            return findGem(player, p.optInt("NPC"));
        }
        return null;
    }

    /**
     * One level more of a research (the Tech seed's row) for its cost in YueLi, A * level^2 +
     * B * level + C at the level it has, up to the player's level.
     */
    private JSONObject upTech(GameServer.Account player, int techId) throws JSONException {
        if (player == null) {
            return GameServer.error("no such player");
        }
        JSONArray techs = (JSONArray) ShopRequests.seed("Tech");
        for (int i = 0; i < techs.length(); i++) {
            JSONObject tech = techs.getJSONObject(i);
            if (tech.optInt("techId") != techId) {
                continue;
            }
            Map<Integer, Integer> levels = this.techs.computeIfAbsent(player.uid, k -> new HashMap<Integer, Integer>());
            int level = levels.getOrDefault(techId, 0);
            int cost = tech.optInt("A") * level * level + tech.optInt("B") * level + tech.optInt("C");
            JSONObject user = player.user;
            if (level >= user.optInt("level") || tech.optInt("level") > user.optInt("level") || user.optInt("YueLi") < cost) {
                return GameServer.error("cannot research");
            }
            user.put("YueLi", user.optInt("YueLi") - cost);
            levels.put(techId, level + 1);
            return GameServer.ok().put("user", user).put("techId", techId).put("techLevel", level + 1);
        }
        return GameServer.error("no such research");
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
