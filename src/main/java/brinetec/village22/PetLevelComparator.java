/*
 * Sorter comparator that orders Item elements by level through subtraction, so a negative result
 * puts the lower-level item first.
 */
package brinetec.village22;

import brinetec.base.Element;
import brinetec.companion.Item;
import brinetec.registry.Sorter;

/**
 * Orders items by ascending level.
 */
public final class PetLevelComparator extends Sorter {
    @Override
    public final int compare(final Element left, final Element right) {
        final Item first = (Item) left;
        final Item second = (Item) right;
        return first.level - second.level;
    }
}
