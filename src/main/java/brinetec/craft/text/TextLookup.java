/*
 * Looks up a game text by its numeric id in the shared GameState2 text table.
 */
package brinetec.craft.text;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {
    public static TextString lookup(int id) {
        GameState2 g = GameState2.getInstance();
        return g.texts.get(id);
    }
}
