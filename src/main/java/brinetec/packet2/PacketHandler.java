/*
 * Applies server responses for the gem-finding board to the shared GameState2 singleton, choosing
 * a branch by packet id, and builds the outgoing find request. Each branch reads named payload
 * sections with one reusable TextString key, then updates the board's slots or item list, the gem
 * inventory's count, or mission progress. sendOpdate posts under id 9401, the same id whose branch
 * rebuilds the board's item list from records. Unknown ids change nothing.
 */
package brinetec.packet2;

import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.slot.SlotEffect;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PacketHandler {
    public static Response dispatchPacket(int packetId, DataNode payload) {
        Response response = null;
        switch (packetId) {
            case 9401: {
                GameState2 gs = GameState2.getInstance();
                TextString recordsKey = new TextString("record");
                // When the record array is absent, the board still gets an empty effect list below
                // and activity progress is left unchanged.
                DataArray records = payload.getArray(recordsKey);
                ObjectList effectsList = new ObjectList();
                if (records != null) {
                    int count = records.size();
                    for (int i = 0; i < count; i++) {
                        TextString recordStr = records.getText(i);
                        SlotEffect effect = new SlotEffect();
                        // Each record is a comma-separated string that SlotEffect.parse splits
                        // into name, kind, field and rank.
                        effect.parse(recordStr);
                        effectsList.add(effect);
                    }
                    // Progress is set to the record count, not incremented, so a response with 4
                    // records sets it to 4 whatever it was before.
                    gs.activity.setProgress(gs.activity.gemKey, count);
                }
                // Replaces the previous list outright; the mission refresh and guide completion
                // then run on every 9401 response, with or without records.
                gs.gemBoard.itemList = effectsList;
                gs.missionState.refresh();
                gs.missionState.finishCompletedGuides();
                break;
            }
            case 9403: {
                GameState2 gs = GameState2.getInstance();
                TextString gemKey = new TextString();
                gemKey.set("myGem");
                DataNode gemData = payload.getNode(gemKey);
                GemItem newGem = new GemItem();
                newGem.load(gemData);
                // The new gem is placed in the inventory before the board is re-read from
                // myGemFind's GemIds, which replaces the slots unless that string is empty.
                gs.gemData.inventory.placeInSlot(newGem);
                gemKey.set("myGemFind");
                DataNode gemFindData = payload.getNode(gemKey);
                gemKey.set("GemIds");
                TextString idsStr = gemFindData.getString(gemKey);
                gs.gemBoard.parseSlots(idsStr);
                break;
            }
            case 9404: {
                GameState2 gs = GameState2.getInstance();
                TextString batchKey = new TextString();
                batchKey.set("myGemFind");
                DataNode batchData = payload.getNode(batchKey);
                batchKey.set("GemIds");
                TextString idsStr = batchData.getString(batchKey);
                gs.gemBoard.parseSlots(idsStr);
                batchKey.set("changeExp");
                int expChange = batchData.getInt(batchKey);
                // changeExp is a signed delta added to the inventory count: a count of 120 with
                // changeExp -30 becomes 90.
                gs.gemData.inventory.count = expChange + gs.gemData.inventory.count;
                break;
            }
            case 9402: {
                GameState2 gs = GameState2.getInstance();
                TextString expKey = new TextString();
                expKey.set("myGemFind");
                DataNode expData = payload.getNode(expKey);
                expKey.set("changeExp");
                // Unlike 9404, this branch leaves the board's slots untouched and only applies the
                // count delta.
                int expDelta = expData.getInt(expKey);
                gs.gemData.inventory.count = expDelta + gs.gemData.inventory.count;
                break;
            }
            default:
                break;
        }
        return response;
    }

    /**
     * Builds the find-gem request and sends it with message id 9401.
     */
    public static void sendOpdate(int npc, boolean isAutomate, boolean isSolution) {
        GameState2 gs = GameState2.getInstance();
        TextString villageKey = new TextString("villagecp");
        TextString gemKey = new TextString("gem");
        TextString findGemKey = new TextString("findGem");
        DataNode payload = new DataNode();
        TextString opdateKey = new TextString("opdate");
        // The calendar end time is always sent; NPC is added only for manual finds, so an
        // automated request omits it.
        payload.put(opdateKey, gs.calendarEnd.getEndTime());
        if (!isAutomate) {
            opdateKey.set("NPC");
            payload.put(opdateKey, npc);
        }
        opdateKey.set("isAuto");
        // Booleans go out as 1 or 0: npc 5, not automated, with a solution, gives opdate, NPC 5,
        // isAuto 0 and isSolution 1.
        if (isAutomate) {
            payload.put(opdateKey, 1);
        } else {
            payload.put(opdateKey, 0);
        }
        opdateKey.set("isSolution");
        if (isSolution) {
            payload.put(opdateKey, 1);
        } else {
            payload.put(opdateKey, 0);
        }
        GameState gsCore = GameState.getInstance();
        gs.mapNodes.sendRequest(
                gsCore.serverHost, villageKey, gemKey, findGemKey, 9401,
                payload, true, true, true, null);
    }
}
