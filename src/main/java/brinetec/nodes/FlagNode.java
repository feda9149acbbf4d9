/*
 * A building node whose level is forced to 0 or 1 by the confirmed flag each time a record is
 * applied; yield and size come from its type.
 */
package brinetec.nodes;

import brinetec.building.Building;
import brinetec.building.BuildingSpec;
import brinetec.data.DataNode;
import brinetec.util.Dimension;

public final class FlagNode extends Building {

    /** Level follows the confirmed flag: 1 when confirmed, 0 otherwise. */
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
        // Levels 0 and 1 use the type's woodCost. Higher levels read spec level-2, so level 3
        // reads spec 1 and yields its bonus, or 0 when that spec is absent.
        if (level <= 1) {
            return type.woodCost;
        }
        BuildingSpec spec = type.getBuilding(level - 2);
        return (spec == null) ? 0 : spec.bonus;
    }

    @Override
    public final Dimension getSize(int slot) {
        return type.size;
    }

    @Override
    public final void setLevel(int level) { this.level = level; }
}
