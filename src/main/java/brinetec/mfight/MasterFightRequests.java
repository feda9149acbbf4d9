/*
 * Sends master fight requests to the game server and turns their replies into results keyed by
 * request code. requestCanJoin uses code 10800 and requestReview uses code 10802. Both go through
 * the shared map-node request sender to the server host with the same command and method strings,
 * and the given Action receives the reply. createResult handles those codes plus 10801 and 10803,
 * and reloads the contest schedule held in GameState2 from the reply's MasterFight node where one
 * is present.
 */
package brinetec.mfight;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class MasterFightRequests {

    // Builds the reply for a master fight request and refreshes the cached state from its "MasterFight" node.
    public static Response createResult(int requestCode, DataNode dataRoot) {
        ScreenModelC fightConfig = null;
        GameState2 state = GameState2.getInstance();
        TextString dataKey = new TextString();
        // Codes 10800, 10801 and 10803 reload the schedule only when the root has the MasterFight
        // key and that key maps to a non-null node. Codes 10800 to 10802 wrap the whole reply root
        // in a new ScreenModelC whose code is the request code. Code 10803 and any other code
        // return null.
        switch (requestCode) {
            case 10800:
                dataKey.setValue("MasterFight");
                if (dataRoot.hasKey(dataKey)) {
                    DataNode dataView = dataRoot.getNode(dataKey);
                    if (dataView != null) {
                        state.contest.loadSchedule(dataView);
                    }
                }
                fightConfig = new ScreenModelC();
                fightConfig.code = requestCode;
                fightConfig.controller = dataRoot;
                break;
            case 10801:
                dataKey.setValue("MasterFight");
                if (dataRoot.hasKey(dataKey)) {
                    DataNode dataView2 = dataRoot.getNode(dataKey);
                    if (dataView2 != null) {
                        state.contest.loadSchedule(dataView2);
                    }
                }
                fightConfig = new ScreenModelC();
                fightConfig.code = requestCode;
                fightConfig.controller = dataRoot;
                break;
            case 10802:
                fightConfig = new ScreenModelC();
                fightConfig.code = requestCode;
                fightConfig.controller = dataRoot;
                break;
            case 10803:
                dataKey.setValue("MasterFight");
                if (dataRoot.hasKey(dataKey)) {
                    DataNode dataView3 = dataRoot.getNode(dataKey);
                    if (dataView3 != null) {
                        state.contest.loadSchedule(dataView3);
                    }
                }
                break;
        }
        return fightConfig;
    }

    public static void requestCanJoin(Action callback) {
        GameState2 state = GameState2.getInstance();
        GameState gs = GameState.getInstance();
        
        TextString village = new TextString("villagecp ");
        TextString methodName = new TextString("mfight");
        TextString actionName = new TextString("getmfInfo");
        DataNode args = new DataNode();
        TextString canJoinKey = new TextString();
        
        canJoinKey.setValue("canJoin");
        args.putInt(canJoinKey, 1);
        
        // canJoin is always sent as 1. The reply carries code 10800, which createResult handles by
        // reloading the schedule.
        state.mapNodes.sendRequest(gs.serverHost, village, methodName, actionName, 10800, args, false, true, true, callback);
    }

    public static void requestReview(Action callback, int battleId, boolean isMass) {
        GameState2 state = GameState2.getInstance();
        GameState gameState = GameState.getInstance();
        
        TextString village = new TextString("villagecp ");
        TextString methodName = new TextString("mfight");
        TextString actionName = new TextString("reviewReport");
        TextString idKey = new TextString();
        DataNode args = new DataNode();
        
        idKey.setValue("id");
        args.putInt(idKey, battleId);
        
        // isMass is added only when the flag is true; otherwise the request carries just the
        // battle id.
        if (isMass) {
            idKey.setValue("isMass");
            args.putInt(idKey, 1);
        }
        
        state.mapNodes.sendRequest(gameState.serverHost, village, methodName, actionName, 10802, args, false, true, true, callback);
    }
}
