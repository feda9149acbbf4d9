/*
 * Turns a numeric id into display text through the game state's resource lookup.
 */
package brinetec.gem2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class GemNames extends Element {
    public static TextString textFor(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
