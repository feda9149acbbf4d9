package brinetec.userrole;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.util.TextString;

public final class ResourceLookup extends Element {
    /**
     * Returns the localized string at index from the current game's string table.
     */
    public static TextString lookupString(final int index) {
    	final GameState game = GameState.getInstance();
        return game.localization.strings.lookupString(index);
    }

    public static TextString getText(final int index) {
        return lookupString(index);
    }
}
