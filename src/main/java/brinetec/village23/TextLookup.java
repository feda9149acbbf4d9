/*
 * Resolves a numeric text id to its text through the resource lookup of the GameState2 instance.
 */
package brinetec.village23;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {
    public static TextString getText(final int n) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(n);
    }
}
