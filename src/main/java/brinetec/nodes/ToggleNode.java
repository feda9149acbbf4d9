/*
 * A building node whose level becomes 1 when confirmed and 0 otherwise on every applied record;
 * yield is the type's woodCost and size the type's size at every level.
 */
package brinetec.nodes;

import brinetec.building.Building;
import brinetec.data.DataNode;
import brinetec.util.Dimension;

public final class ToggleNode extends Building {

    @Override
    public final void applyRecord(DataNode record) {
        load(this, record);
        if (this.confirmed) {
            this.level = 1;
        } else {
            this.level = 0;
        }
    }

    @Override
    public final int getCapacity() { return level; }

    @Override
    public final int getYield(int level) {
        return type.woodCost;
    }

    @Override
    public final Dimension getSize(int level) {
        return type.size;
    }

    @Override
    public final void setLevel(int level) { this.level = level; }
}
