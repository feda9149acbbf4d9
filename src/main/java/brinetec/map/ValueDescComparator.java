/*
 * Compares MapRegion elements by areaId read as an integer, in reverse: it returns keyB minus
 * keyA, so ids 5 and 9 give 4.
 */
package brinetec.map;

import brinetec.base.Element;
import brinetec.dungeon2.MapRegion;
import brinetec.registry.Sorter;

public final class ValueDescComparator extends Sorter {
    @Override
    public int compare(Element a, Element b) {
        MapRegion regionA = (MapRegion) a;
        MapRegion regionB = (MapRegion) b;
        int keyA = regionA.areaId.toInt();
        int keyB = regionB.areaId.toInt();
        return keyB - keyA;
    }
}
