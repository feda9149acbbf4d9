package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * The settlements of the expansion map (nodes.SettlementNode) by battle id, how many are in use
 * and how many may be.
 */
public final class SettlementList extends Element {
    public ObjectMap nodes = new ObjectMap();
    public int usedCount;
    public int maxCount;
    /** The settlement of that battle id; null when there is none. */
    public brinetec.nodes.SettlementNode get(int battleId) {
        return (brinetec.nodes.SettlementNode) nodes.getValue(TextString.ofInt(battleId));
    }
}
