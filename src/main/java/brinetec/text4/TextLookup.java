package brinetec.text4;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Looks up a game text by its numeric id.
 */
public final class TextLookup extends Element {
    /**
     * Returns whatever the shared text table holds for the id, with no fallback.
     */
    public static TextString getTextById(int textId) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(textId);
    }

    /** The same lookup, in the short form the battle2 screens call. */
    public static TextString get(int textId) {
        return getTextById(textId);
    }
}
