/*
 * Static helper that passes an integer id to the game state's network request resource lookup and
 * returns that text unchanged.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Looks up text resources by id.
 */
public final class TextHelper extends Element {
    public static TextString getText(int index) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
    }
}
