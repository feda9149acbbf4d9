/*
 * Handles a gem packet by passing its payload to the shared GemState's applyGemChanges. It always
 * returns null, so no response object is produced.
 */
package brinetec.gempacket;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.gem.GemState;

public final class GemPacketHandler {
    public static Response handle(DataNode payload) {
        GameState2 gameState = GameState2.getInstance();

        GemState gemState = gameState.gemState;
        gemState.applyGemChanges(payload);
        return null;
    }
}
