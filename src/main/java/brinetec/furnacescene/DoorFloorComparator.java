package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.dungeon2.MapRegion;
import brinetec.registry.Sorter;

/**
 * Sorter for sorting furnace doors by areaId in ascending order.
 */
public final class DoorFloorComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        MapRegion floorA = (MapRegion) a;
        MapRegion floorB = (MapRegion) b;
        // Negative when a's areaId is lower, so lower door ids sort first.
        return floorA.areaId.toInt() - floorB.areaId.toInt();
    }
}
