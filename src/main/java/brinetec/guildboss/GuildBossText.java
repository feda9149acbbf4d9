/*
 * Resolves a numeric text id to its display text through the resource lookup held by the shared
 * game state.
 */
package brinetec.guildboss;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class GuildBossText extends Element {
    public static TextString lookup(int textId) {
        GameState2 state = GameState2.getInstance();
        return state.netRequest.resourceLookup.lookup(textId);
    }
}
