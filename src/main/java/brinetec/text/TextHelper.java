/*
 * Static helper that returns the text for a numeric id from the game's shared resource lookup.
 */
package brinetec.text;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextHelper extends Element {
    public static TextString getText(final int n) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(n);
    }
}
