/*
 * Resolves the display text for a numeric type id through the shared resource lookup.
 */
package brinetec.pettrain.data;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class PetTrainNames extends Element {
    public static TextString nameOf(int typeId) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(typeId);
    }
}
