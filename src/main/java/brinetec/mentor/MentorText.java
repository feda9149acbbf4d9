/*
 * Resolves a numeric text id through the resource lookup held by GameState2's netRequest.
 */
package brinetec.mentor;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class MentorText extends Element {
    public static TextString getText(int id) {
        GameState2 state = GameState2.getInstance();
        return state.netRequest.resourceLookup.lookup(id);
    }
}
