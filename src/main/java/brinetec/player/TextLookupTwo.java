/*
 * Makes the same resource lookup call as TextLookupOne.lookupText, reached through the shared
 * GameState2 network request.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookupTwo extends Element {
    public static TextString lookupTextAlt(int index) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
    }
}
