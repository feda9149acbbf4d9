/*
 * Looks up a text by numeric id through the resource lookup held by GameState2's netRequest.
 */
package brinetec.monthcard;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class StringTable extends Element {
    public static TextString lookupText(int id) {
        GameState2 game = GameState2.getInstance();
        return game.netRequest.resourceLookup.lookup(id);
    }

}
