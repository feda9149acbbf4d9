/*
 * Sends pet requests to the server and routes their replies into game state. Each sender builds a
 * user/couple/<action> request with a fixed request id and passes the caller's Action along with
 * it. prepareRequest maps those ids back to loaders: every known id reloads the couple's pets,
 * 10102 also loads life-skill state, and 10103 and 10104 additionally wrap the data in a
 * ScreenModelC to return. Any other id does nothing and returns null.
 */
package brinetec.petapi;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;

public final class PetRequests {
    /**
     * Returns null for ids 10100 to 10102 and for unknown ids. Callers get a non-null Response
     * only for 10103 and 10104.
     */
    public static Response prepareRequest(int requestId, DataNode data) {
        GameState2 gameState = GameState2.getInstance();
        ScreenModelC result = null;
        switch (requestId) {
            case 10100:
                gameState.contractState.loadCouplePets(data);
                break;
            case 10101:
                gameState.contractState.loadCouplePets(data);
                break;
            // 10102 is the id used by feedPet, so a feed reply also refreshes life-skill state.
            case 10102:
                gameState.contractState.loadCouplePets(data);
                gameState.lifeSkillState.loadState(data);
                break;
            case 10103:
                gameState.contractState.loadCouplePets(data);
                result = new ScreenModelC();
                // The result keeps both the request id and the raw data node, so whoever receives
                // it can tell which request produced it.
                result.code = requestId;
                result.controller = data;
                break;
            case 10104:
                gameState.contractState.loadCouplePets(data);
                result = new ScreenModelC();
                result.code = requestId;
                result.controller = data;
                break;
        }
        return result;
    }

    /**
     * Uses id 10100 and sends the pet id as "pId".
     */
    public static void requestPet(Action action, int petId) {
        GameState2 state = GameState2.getInstance();
        TextString user = new TextString("user");
        TextString couple = new TextString("couple");
        TextString getPet = new TextString("getPet");
        DataNode params = new DataNode();
        params.putInt(new TextString("pId"), petId);
        GameState gameState = GameState.getInstance();
        // The host comes from GameState, while the request is sent through GameState2's mapNodes.
        state.mapNodes.sendRequest(gameState.serverHost, user, couple, getPet, 10100, params, true, true, true, action);
    }

    /**
     * Uses id 10101 with no parameters. allPets is passed in the flag position that the other
     * requests always set to true.
     */
    public static void requestMyPets(Action action, boolean allPets) {
        GameState2 state = GameState2.getInstance();
        TextString user = new TextString("user");
        TextString couple = new TextString("couple");
        TextString getMyPets = new TextString("getMyPets");
        DataNode params = new DataNode();
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, user, couple, getMyPets, 10101, params, true, true, allPets, action);
    }

    /**
     * Uses id 10102 with the pet id as "pId". Its reply is the one that also updates life-skill
     * state in prepareRequest.
     */
    public static void feedPet(Action action, int petId) {
        GameState2 state = GameState2.getInstance();
        TextString user = new TextString("user");
        TextString couple = new TextString("couple");
        TextString feedPet = new TextString("feedPet");
        DataNode params = new DataNode();
        params.putInt(new TextString("pId"), petId);
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, user, couple, feedPet, 10102, params, true, true, true, action);
    }
}
