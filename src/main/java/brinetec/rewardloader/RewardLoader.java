/*
 * Passes a config node to the parser of the shared state's payment object, and returns null as the
 * response.
 */
package brinetec.rewardloader;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;

public final class RewardLoader {

    public static Response loadConfig(DataNode node) {
        GameState2 state = GameState2.getInstance();
        state.payment.parseConfig(node);
        return null;
    }

}
