/*
 * Static helpers that resolve a numeric text id to its TextString through the engine's netRequest
 * resourceLookup; get only forwards to getText.
 */
package brinetec.pet3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class PetText extends Element {
    public static TextString getText(int i) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(i);
    }

    /** The form the house screen uses. */
    public static TextString get(int i) {
        return getText(i);
    }
}
