/*
 * Turns ladder server replies into Response objects and sends the ladder search request.
 * buildResponse switches on the numeric response type. Four types pass the raw data to the shared
 * game state's battle loader and return no object. Five types wrap the data in a ScreenModelC
 * whose status is the node's integer "code" field. Any other type returns null. Both methods read
 * the GameState2 singleton.
 */
package brinetec.ladderapi;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class ServerRequests
{
    /**
     * Returns null both for the loaded types (11100, 11101, 11103, 11104) and for unknown types,
     * so the result alone does not tell a caller which case occurred.
     */
    public static Response buildResponse(int responseType, DataNode data)
    {
        GameState2 ownerRef = GameState2.getInstance();
        TextString oldKey = new TextString();
        // Some response types only carry a result code; the others are handed to bountyState.
        switch (responseType)
        {
            case 11100:
                ownerRef.battle.loadState(data);
                break;
            case 11101:
                ownerRef.battle.loadState(data);
                break;
            case 11102:
            {
                // The whole node is kept as controller, so callers can read fields other than the
                // code. TopFriendHandler, for example, casts a 11108 response to ScreenModelC and
                // reads its "Top" array from controller.
                oldKey = new TextString("code");
                ScreenModelC result = new ScreenModelC();
                result.status = data.getInt(oldKey);
                result.controller = data;
                return result;
            }
            case 11103:
                ownerRef.battle.loadState(data);
                break;
            case 11104:
                ownerRef.battle.loadState(data);
                break;
            case 11105:
            {
                oldKey = new TextString("code");
                ScreenModelC result = new ScreenModelC();
                result.status = data.getInt(oldKey);
                result.controller = data;
                return result;
            }
            case 11106:
            {
                oldKey = new TextString("code");
                ScreenModelC result = new ScreenModelC();
                result.status = data.getInt(oldKey);
                result.controller = data;
                return result;
            }
            case 11107:
            {
                oldKey = new TextString("code");
                ScreenModelC result = new ScreenModelC();
                result.status = data.getInt(oldKey);
                result.controller = data;
                return result;
            }
            case 11108:
            {
                oldKey = new TextString("code");
                ScreenModelC result = new ScreenModelC();
                result.status = data.getInt(oldKey);
                result.controller = data;
                return result;
            }
        }
        return null;
    }

    public static void sendVillageRequest(Action handler)
    {
        GameState2 state = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString action = new TextString("ladder");
        TextString method = new TextString("search");
        GameState config = GameState.getInstance();
        DataNode params = new DataNode();
        // Sends villagecp/ladder/search with an empty parameter node and type 11101, a type that
        // buildResponse handles by loading battle state. The three true flags and the handler are
        // passed as they are.
        state.mapNodes.sendRequest(config.serverHost, module, action, method, 11101, params, true, true, true, handler);
    }
}
