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

    /** How many settlements have the pet among their targets (a pet in one is in use). */
    public int countFor(int petId) {
        int count = 0;
        brinetec.util.ObjectList all = nodes.values();
        for (int i = 0, n = all.size(); i < n; i++) {
            brinetec.nodes.SettlementNode node = (brinetec.nodes.SettlementNode) all.get(i);
            if (node != null && node.targetIds != null && node.targetIds.contains(petId)) {
                count++;
            }
        }
        return count;
    }
}
