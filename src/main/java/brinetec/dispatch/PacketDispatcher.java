/*
 * Routes a server response by action code: codes 10700 and 10701 both hand the node to
 * luckyState.load, any other code is ignored, and null is returned in every case.
 */
package brinetec.dispatch;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;

public final class PacketDispatcher {
    /** Passes invite responses to the invite state. */
    public static Response dispatch(int actionCode, DataNode node) {
        GameState2 ctx = GameState2.getInstance();
        switch (actionCode) {
            case 10700: {
                ctx.luckyState.load(node);
                break;
            }
            case 10701: {
                ctx.luckyState.load(node);
                break;
            }
        }
        return null;
    }
}
