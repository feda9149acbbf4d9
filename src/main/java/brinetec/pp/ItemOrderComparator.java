/*
 * Compares two PlayerData elements by subtracting their attribute 9 values, so a lower value sorts
 * first; if either element is null the result is 0.
 */
package brinetec.pp;

import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.registry.Sorter;

/**
 * Orders players by their attribute 9, ascending.
 */
public final class ItemOrderComparator extends Sorter {
    @Override
    public final int compare(Element first, Element second) {
        int i = 0;
        if (first != null && second != null) {
            i = ((PlayerData) first).attributes.get(9)
                    - ((PlayerData) second).attributes.get(9);
        }
        return i;
    }
}
