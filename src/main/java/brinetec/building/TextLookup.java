package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Text lookup helper for building labels.
 */
public final class TextLookup extends Element {
    /**
     * Looks up text by numeric key in the game state's text table.
     *
     * @param key the text key
     * @return the text
     */
    public static TextString getText(final int key) {
        TextString result;
        GameState2 state;
        state = GameState2.getInstance();
        // The text table is fetched from the game state on each call, so the result reflects
        // whichever table is loaded at that moment.
        result = state.netRequest.resourceLookup.lookup(key);
        return result;
    }

}
