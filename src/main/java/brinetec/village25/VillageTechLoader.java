/*
 * Applies the server reply for request type 6200: it merges the user node into the player data and
 * records the returned tech id and level on the shared tech state as techCount and upgradeCount,
 * where ResearchResultListener reads them. Every request type returns null.
 */
package brinetec.village25;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class VillageTechLoader {
    public static Response loadVillageTech(int requestType, DataNode data) {
        switch (requestType) {
            case 6200: {
                GameState2 gameState = GameState2.getInstance();
                TextString userKey = new TextString("user");
                DataNode userNode = data.getNode(userKey);
                gameState.playerData.applyDataMap(userNode, true);
                TextString techIdKey = new TextString("techId");
                gameState.techState.techCount = data.getInt(techIdKey);
                TextString techLevelKey = new TextString("techLevel");
                gameState.techState.upgradeCount = data.getInt(techLevelKey);
                break;
            }
            default:
                break;
        }
        return null;
    }
}
