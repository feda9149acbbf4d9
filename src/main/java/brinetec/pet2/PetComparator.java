package brinetec.pet2;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * Orders the upgrade dialog's item rows by item id, lowest first.
 */
public final class PetComparator extends Sorter {
    @Override
    public final int compare(Element left, Element right) {
        return ((TransferEvent) left).sourceValue - ((TransferEvent) right).sourceValue;
    }
}
