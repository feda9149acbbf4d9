/*
 * Turns a numeric string id into display text through the shared game state's resource lookup, for
 * the reward messages and popups.
 */
package brinetec.reward;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

// 活动字串
public final class RewardStrings extends Element
{

    /**
     * 根据rsbId获取字串
     */
    public static TextString lookupText(int rsbId)
    {
        GameState2 gameState = GameState2.getInstance();
        return gameState.netRequest.resourceLookup.lookup(rsbId);
    }
}
