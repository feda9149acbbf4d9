package brinetec.building;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * Comparator for sorting building types by build time.
 */
public final class LevelComparator extends Sorter {
    /**
     * Compares two building types by build time, highest first.
     *
     * @param a first building type
     * @param b second building type
     * @return positive if b's build time is greater than a's
     */
    @Override
    public final int compare(final Element a, final Element b) {
        BuildingType ba;
        BuildingType bb;
        ba = (BuildingType) a;
        bb = (BuildingType) b;
        // Subtracting a from b sorts in descending order. For build times 30 and 50, the result is
        // 20, so 50 comes first.
        return bb.buildTime - ba.buildTime;
    }

}
