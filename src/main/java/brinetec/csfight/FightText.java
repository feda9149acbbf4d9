/*
 * Looks up a text resource by numeric id through the shared GameState2 resource lookup.
 */
package brinetec.csfight;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class FightText extends Element {

    public static TextString getText(final int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
