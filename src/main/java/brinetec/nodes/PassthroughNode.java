/*
 * A building node that applies only the shared record fields; capacity tracks level, while yield
 * and size are fixed by its type and ignore the level passed in.
 */
package brinetec.nodes;

import brinetec.building.Building;
import brinetec.data.DataNode;
import brinetec.util.Dimension;

public final class PassthroughNode extends Building {

    @Override
    public final void applyRecord(DataNode record) {
        load(this, record);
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
