package brinetec.furnacedata;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Text lookup helper for furnace-related text resources.
 */
public final class TextLookup extends Element {

    /**
     * Looks up a text entry by index from the game's text table.
     *
     * @param index text table index
     * @return text string
     */
    public static TextString lookupText(int index) {
        // Reads from the global game state on every call, so its request texts must be loaded
        // before the first lookup.
        return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
    }
}
