/*
 * Returns the text that the shared game state's resource lookup holds for a gem id.
 */
package brinetec.gem;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class GemTemplateLookup extends Element {
    public static TextString getTemplate(int gemId) {
        GameState2 gameState = GameState2.getInstance();

        return gameState.netRequest.resourceLookup.lookup(gemId);
    }
}
