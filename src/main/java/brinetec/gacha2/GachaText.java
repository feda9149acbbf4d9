/*
 * Resolves a text id through the game's network resource lookup; GachaState uses it for its log
 * template.
 */
package brinetec.gacha2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class GachaText extends Element {
    public static TextString textById(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }

}
