/*
 * Resolves an integer id to text through the shared game state's network resource lookup.
 */
package brinetec.lookup2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ResourceLookup extends Element {
    public static TextString lookup(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
