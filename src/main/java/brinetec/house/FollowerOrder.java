/*
 * Sorter that orders FollowerData elements by the y position of their sprites.
 */
package brinetec.house;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class FollowerOrder extends Sorter {
    // Orders followers by their sprite's y position
    @Override
    public final int compare(Element first, Element second) {
        FollowerData data1 = (FollowerData) first;
        FollowerData data2 = (FollowerData) second;
        // Returns 0 when either sprite is still unset, so unloaded followers compare as equal.
        // Otherwise the sign of the y difference decides the order, with smaller y first.
        return (data1.data != null && data2.data != null) ? (data1.data.posY - data2.data.posY) : 0;
    }
}
