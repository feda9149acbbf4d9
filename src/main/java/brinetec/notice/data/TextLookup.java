/*
 * Maps a numeric text id to its string through the resource lookup held by the GameState2
 * singleton.
 */
package brinetec.notice.data;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {
    public static TextString getText(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
