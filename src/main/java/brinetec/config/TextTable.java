/*
 * Static text lookups by numeric id. All three methods ask the resource lookup reached through
 * GameState2's netRequest and return its answer unchanged.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class TextTable extends Element {

    public static TextString getTextByIndex(int id) {
        GameState2 game = GameState2.getInstance();
        return game.netRequest.resourceLookup.lookup(id);
    }

    public static TextString get(int id) {
        return getTextByIndex(id);
    }

    public static TextString getText(int id) {
        return getTextByIndex(id);
    }

}
