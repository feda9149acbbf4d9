/*
 * Maps a numeric text key to display text through the resource lookup on the GameState2 singleton.
 */
package brinetec.succession;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class SuccessionText
extends Element {
    public static TextString getText(int key) {
        GameState2 gs = GameState2.getInstance();
        return gs.netRequest.resourceLookup.lookup(key);
    }
}
