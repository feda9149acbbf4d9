package brinetec.activity;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Text lookup for activity display.
 */
public final class ItemNames extends Element {

    /**
     * Get a text by index from the game's text table.
     */
    public static TextString nameOf(int textIndex) {
        // Returns whatever the shared text table holds for this index.
        return GameState2.getInstance().netRequest.resourceLookup.lookup(textIndex);
    }
}
