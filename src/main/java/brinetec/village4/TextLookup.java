/*
 * Returns display text for a numeric id through the shared GameState2 resource lookup.
 */
package brinetec.village4;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {
    public static TextString getText(int textId) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(textId);
    }
}
