/*
 * Resolves a numeric text ID to its string through the shared game state's network resource
 * lookup.
 */
package brinetec.shop;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ShopText extends Element {
    /**
     * Look up a text by ID.
     */
    public static TextString lookupText(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
