/*
 * Resolves a numeric text id to a TextString through the resource lookup held by the GameState2
 * singleton's network request object.
 */
package brinetec.tech;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TechNames extends Element {
    public static TextString getTechName(int index) {
        GameState2 gameState = GameState2.getInstance();
        return gameState.netRequest.resourceLookup.lookup(index);
    }
}
