/*
 * Sends escort requests to the villagecp service and applies the replies to the shared GameState2
 * escort state. handleEscortCommand switches on the reply code. Codes 6601, 6602, 6604, 6605,
 * 6606, 6608 and 6609 reload the player's escort from the myEscort node. 6603 rebuilds the
 * procession list, and 6607 and 6608 hand back the raw data. requestMyEscort uses code 6609 and
 * requestNpcRefresh uses code 6601, matching the cases labelled for their replies.
 */
package brinetec.escortapi;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.escort.EscortRecord;
import brinetec.protocol.DataResponse;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// EscortActions — server requests and response handling for the escort system
public final class EscortActions {

    // Handle an escort server response; codes 6607 and 6608 also return the raw data
    public static Response handleEscortCommand(int code, DataNode data) {
        // Stays null unless the code is 6607 or 6608, and also for codes not listed.
        DataResponse response = null;

        switch (code) {
            case 6601: {
                // refreshNPC response
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
            case 6602:
            {
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
            case 6603: { // getProcession response
                GameState2 gameState = GameState2.getInstance();
                // Each entry becomes an EscortRecord; only records with money above zero join the
                // list.
                DataArray escorts = data.getArray(new TextString("escortProcession"));
                ObjectList activeNpcs = new ObjectList();

                int escortCount = escorts.size();
                for (int i = 0; i < escortCount; ++i) {
                    DataNode escortNode = escorts.getNode(i);
                    EscortRecord record = new EscortRecord();
                    record.load(escortNode);

                    // Check if this is the player's escort
                    if (record.userId == gameState.playerData.uid) {
                        // The player's record replaces escortRecord even when its money is 0 and
                        // it is left out of the list.
                        gameState.escortState.escortRecord = record;
                    }

                    // Add to the procession list if the escort carries a reward
                    if (record.money > 0) {
                        activeNpcs.add(record);
                    }
                }

                // The list is assigned only once it is full, so a screen polling npcList for
                // non-null never sees it half built.
                gameState.escortState.npcList = activeNpcs;
                break;
            }
            case 6604: {
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
            case 6605: {
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
            case 6606: // finishEscort response
            {
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
            case 6607:
            {
                // Unlike 6608, this code leaves the escort state unchanged.
                response = new DataResponse();
                response.data = data;
                break;
            }
            case 6608: {
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                response = new DataResponse();
                response.data = data;
                break;
            }
            case 6609: { // getMyEscort response
                GameState2 gameState = GameState2.getInstance();
                DataNode escortData = data.getNode(new TextString("myEscort"));
                gameState.escortState.loadRefreshState(escortData);
                break;
            }
        }

        return response;
    }

    // Request the player's own escort status
    public static void requestMyEscort(Action action) {
        GameState2 gameState = GameState2.getInstance();
        TextString service = new TextString("villagecp");
        TextString method = new TextString("escort");
        TextString action2 = new TextString("getMyEscort");
        DataNode request = new DataNode();
        GameState bg = GameState.getInstance();

        // The action passed in is given the reply; EscortEventListener checks it for code 6609.
        gameState.mapNodes.send(bg.serverHost, service, method, action2,
                6609, request, false, true, true, action);
    }

    // Request NPC offer refresh
    public static void requestNpcRefresh(Action action, boolean highQuality) {
        GameState2 gameState = GameState2.getInstance();
        TextString service = new TextString("villagecp");
        TextString method = new TextString("escort");
        TextString action2 = new TextString("refreshNPC");
        DataNode request = new DataNode();

        TextString isHigh = new TextString("isHighNPC");
        // isHighNPC is sent as 1 or 0.
        if (highQuality) {
            request.put(isHigh, 1);
        } else {
            request.put(isHigh, 0);
        }

        GameState bg = GameState.getInstance();
        gameState.mapNodes.send(bg.serverHost, service, method, action2,
                6601, request, true, true, true, action);
    }
}
