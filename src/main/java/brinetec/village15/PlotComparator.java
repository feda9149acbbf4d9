/*
 * A Sorter that casts both elements to Pet and returns PetComparator's result, so the order is
 * exactly what PetComparator defines; any non-Pet element throws ClassCastException.
 */
package brinetec.village15;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.companion.PetComparator;
import brinetec.registry.Sorter;

/**
 * Plot comparator for sorting
 * Delegates to PetComparator
 */
public final class PlotComparator extends Sorter {
    public PetComparator comparator = new PetComparator();

    public PlotComparator() {
    }

    @Override
    public final int compare(Element a, Element b) {
        Pet petA = (Pet) a;
        Pet petB = (Pet) b;
        return comparator.compare(petA, petB);
    }
}
