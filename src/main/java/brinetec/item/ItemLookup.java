/*
 * Resolves a numeric id to text through the game state's network resource lookup.
 */
package brinetec.item;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ItemLookup extends Element {

    public static TextString getItem(int bundleId) {
        GameState2 vm = GameState2.getInstance();
        return vm.netRequest.resourceLookup.lookup(bundleId);
    }

}
