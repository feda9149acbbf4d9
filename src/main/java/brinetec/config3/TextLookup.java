package brinetec.config3;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.base.Element;

public final class TextLookup extends Element {

    /**
     * Get text by index from the game's string table
     */
    public static TextString getText(int index) {
        // Reads from the string table held by the shared game state's net request.
        GameState2 s = GameState2.getInstance();
        return s.netRequest.resourceLookup.lookup(index);
    }
}
