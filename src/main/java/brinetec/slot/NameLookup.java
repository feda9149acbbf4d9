package brinetec.slot;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class NameLookup extends Element {
    /**
     * Resolves the name through the text table held by the global request state.
     */
    public static TextString getNameById(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
