package brinetec.escort;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Name lookup by id.
 */
public final class NpcNames extends Element {
    public static TextString lookup(int id) {
        // Reads the netRequest text table, not the buildingNameTable used by NpcEntry.getName.
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
