/*
 * Resolves a numeric text code to a string through netRequest.resourceLookup, so panels can fetch
 * titles and messages by number.
 */
package brinetec.invite2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ItemLookup extends Element {
    /** Loads item text from the item table. */
    public static TextString getItem(int code) {
        GameState2 ctx = GameState2.getInstance();
        return ctx.netRequest.resourceLookup.lookup(code);
    }
}
