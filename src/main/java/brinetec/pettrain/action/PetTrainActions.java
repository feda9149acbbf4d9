/*
 * Sends the pet-training requests train, save and abandon to the server under
 * "villagecp"/"pettrain2", and applies server data to GameState2 by command id. sendTrain and
 * saveTrain tag their requests with 6010 and 6012, the ids handled in handleTrainCommand;
 * abandonTrain uses 6013, which has no case there, and 6011 loads results for a list of pets. A
 * pending result is kept as per-stat deltas (offered minus current value) with trainingState 1;
 * only the 6012 case writes the new stats and resets trainingState to 0. The 6010 and 6012 cases,
 * sendTrain and abandonTrain all use petTrainData.currentPet, which must be set first.
 */
package brinetec.pettrain.action;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class PetTrainActions {

    /**
     * Returns null for every command; any command other than 6010, 6011 or 6012 changes nothing.
     */
    public static Response handleTrainCommand(int command, DataNode data) {
        switch (command) {
            // Marks the info as loaded before checking for the list, so a reply without
            // "mypetsTrain" still counts as loaded with no pet changed.
            case 6011: {
                GameState2 state = GameState2.getInstance();
                state.petTrainData.infoLoaded = true;
                TextString mypetsKey = new TextString("mypetsTrain");
                if (data.has(mypetsKey)) {
                    DataArray mypets = data.getArray(mypetsKey);
                    int count = mypets.size();
                    for (int i = 0; i < count; i++) {
                        DataNode node = mypets.get(i);
                        TextString myPidKey = new TextString("mypId");
                        int petId = node.getInt(myPidKey);
                        // Entries whose mypId matches no active pet are skipped silently.
                        Pet pet = state.petTable.petList.findActive(petId);
                        if (pet != null) {
                            TextString wuLi2Key = new TextString("WuLi2");
                            int wuLi2 = node.getInt(wuLi2Key);
                            int wuLi = pet.getWuLi();
                            // Example: WuLi2 of 120 against a current WuLi of 100 gives
                            // attackDelta 20, and the stat itself stays 100 until a save reply
                            // arrives. JueJi feeds speedDelta and FaShu feeds defenseDelta.
                            pet.attackDelta = wuLi2 - wuLi;
                            TextString jueJi2Key = new TextString("JueJi2");
                            int jueJi2 = node.getInt(jueJi2Key);
                            int jueJi = pet.getJueJi();
                            pet.speedDelta = jueJi2 - jueJi;
                            TextString faShu2Key = new TextString("FaShu2");
                            int faShu2 = node.getInt(faShu2Key);
                            int faShu = pet.getFaShu();
                            pet.defenseDelta = faShu2 - faShu;
                            pet.trainingState = 1;
                        }
                    }
                }
                break;
            }
            // Reply to sendTrain: refreshes player data from the "user" node, then stores the
            // offered stats as deltas on currentPet, the same way the 6011 case does for each pet.
            case 6010: {
                GameState2 state = GameState2.getInstance();
                TextString userKey = new TextString("user");
                DataNode userData = data.getNode(userKey);
                state.playerData.applyDataMap(userData, true);
                state.petTrainData.currentPet.trainingState = 1;
                TextString wuLi2Key = new TextString("WuLi2");
                int wuLi2 = data.getInt(wuLi2Key);
                int wuLi = state.petTrainData.currentPet.getWuLi();
                state.petTrainData.currentPet.attackDelta = wuLi2 - wuLi;
                TextString jueJi2Key = new TextString("JueJi2");
                int jueJi2 = data.getInt(jueJi2Key);
                int jueJi = state.petTrainData.currentPet.getJueJi();
                state.petTrainData.currentPet.speedDelta = jueJi2 - jueJi;
                TextString faShu2Key = new TextString("FaShu2");
                int faShu2 = data.getInt(faShu2Key);
                int faShu = state.petTrainData.currentPet.getFaShu();
                state.petTrainData.currentPet.defenseDelta = faShu2 - faShu;
                break;
            }
            // Reply to saveTrain: writes the confirmed WuLi, JueJi and FaShu onto currentPet and
            // ends training; the delta fields are left as they were.
            case 6012: {
                GameState2 state = GameState2.getInstance();
                TextString wuLiKey = new TextString("WuLi");
                int wuLi = data.getInt(wuLiKey);
                state.petTrainData.currentPet.setWuLi(wuLi);
                TextString jueJiKey = new TextString("JueJi");
                int jueJi = data.getInt(jueJiKey);
                state.petTrainData.currentPet.setJueJi(jueJi);
                TextString faShuKey = new TextString("FaShu");
                int faShu = data.getInt(faShuKey);
                state.petTrainData.currentPet.setFaShu(faShu);
                state.petTrainData.currentPet.trainingState = 0;
                break;
            }
        }
        return null;
    }

    /**
     * Requests a training round for currentPet; free is sent as autoTrain 1 or 0.
     */
    public static void sendTrain(Action callback, int type, boolean free) {
        GameState2 state = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString path = new TextString("pettrain2");
        TextString cmd = new TextString("train");
        DataNode data = new DataNode();
        TextString key = new TextString();
        key.setValue("mypId");
        data.put(key, state.petTrainData.currentPet.petId);
        key.setValue("type");
        data.put(key, type);
        int autoVal = free ? 1 : 0;
        key.setValue("autoTrain");
        data.put(key, autoVal);
        GameState gameState = GameState.getInstance();
        // free ^ true is !free, so the ninth flag is true only for a round that is not free.
        state.mapNodes.sendRequest(gameState.serverHost, module, path, cmd, 6010, data, true, true, free ^ true, callback);
    }

    /**
     * Confirms training for petId. Each boolean is sent as 1 or 0 under its own key, and the ninth
     * request flag is !auto.
     */
    public static void saveTrain(Action callback, int petId, boolean auto, boolean autoWuLi, boolean autoJueJi, boolean autoFaShu) {
        GameState2 state = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString path = new TextString("pettrain2");
        TextString cmd = new TextString("save");
        DataNode data = new DataNode();
        TextString key = new TextString();
        key.setValue("mypId");
        data.put(key, petId);
        int autoVal = auto ? 1 : 0;
        key.setValue("autoTrain");
        data.put(key, autoVal);
        autoVal = autoWuLi ? 1 : 0;
        key.setValue("autoTrain_wuli");
        data.put(key, autoVal);
        autoVal = autoJueJi ? 1 : 0;
        key.setValue("autoTrain_jueji");
        data.put(key, autoVal);
        autoVal = autoFaShu ? 1 : 0;
        key.setValue("autoTrain_fashu");
        data.put(key, autoVal);
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, module, path, cmd, 6012, data, true, true, auto ^ true, callback);
    }

    /**
     * Gives up training for petId, sending showLoading as autoTrain and !showLoading as the ninth
     * request flag.
     */
    public static void abandonTrain(Action callback, int petId, boolean showLoading) {
        GameState2 state = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString path = new TextString("pettrain2");
        TextString cmd = new TextString("abandon");
        DataNode data = new DataNode();
        TextString key = new TextString();
        key.setValue("mypId");
        data.put(key, petId);
        int autoVal = showLoading ? 1 : 0;
        key.setValue("autoTrain");
        data.put(key, autoVal);
        // currentPet is marked as not training before the request goes out, so the local state
        // changes even if no reply arrives.
        state.petTrainData.currentPet.trainingState = 0;
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, module, path, cmd, 6013, data, true, true, showLoading ^ true, callback);
    }
}
