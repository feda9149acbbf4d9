/*
 * Turns an index into text through the resource lookup held by the shared GameState2 network
 * request.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookupOne extends Element {
    public static TextString lookupText(int index) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
    }
}
