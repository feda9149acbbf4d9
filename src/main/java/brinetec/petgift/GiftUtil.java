/*
 * Carries both sides of a pet gift exchange with the server. parseGiftResponse applies the
 * response's user node to the player data and copies each nonzero giftStuff count into the gift
 * store. sendGift builds a request from the pet id, the gift type flag and an optional quick flag,
 * then sends it through the map nodes to the server host.
 */
package brinetec.petgift;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.battle7.Equipment;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GiftUtil {

    public static Response parseGiftResponse(DataNode n) {
        TextString s = new TextString();
        s.setValue("user");
        
        DataNode u = n.getNode(s);
        GameState2 gs = GameState2.getInstance();
        gs.playerData.applyDataMap(u, false);

        s.setValue("giftStuff");
        DataNode gst = n.getNode(s);

        // Both paths return null; the response's effect lies only in the state updates above.
        if (gst != null) {
            ObjectList ids = gst.keys();
            int count = ids.size();

            for (int i = 0; i < count; i++) {
                TextString keyId = (TextString) ids.get(i);
                int val = gst.getInt(keyId);

                // Zero counts are skipped, so the store is not updated for those ids and keeps
                // whatever it held.
                if (val != 0) {
                    int stuffId = keyId.toInt();
                    gs.giftStore.put(keyId, val);
                }
            }
            return null;
        }

        return null;
    }

    public static void sendGift(Action action, int petId, Equipment attr, int quantity) {
        GameState2 gs = GameState2.getInstance();

        TextString line = new TextString("villagecp");
        TextString whoPrefix = new TextString("petgift");
        TextString action_string = new TextString("evolutionpetgift");

        DataNode params = new DataNode();
        TextString k = new TextString();
        
        k.setValue("mypId");
        params.putInt(k, petId);

        // The gift type is sent as the flag text Equipment.flagKeyForType gives for the attribute
        // type.
        TextString typeFlag = Equipment.flagKeyForType(attr.attrType);
        k.setValue("giftType");
        params.putString(k, typeFlag);

        // Only whether quantity is positive is sent, as isQuick 1. The quantity itself is never
        // sent, and zero or a negative value leaves the key out.
        if (quantity > 0) {
            k.setValue("isQuick");
            params.putInt(k, 1);
        }

        GameState gst = GameState.getInstance();
        gs.mapNodes.sendRequest(gst.serverHost, line, whoPrefix, action_string, 6300, params, true, true, true, action);
    }
}
