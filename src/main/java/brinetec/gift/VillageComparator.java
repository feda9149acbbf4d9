/*
 * Orders villages by readiness first, then by required strength from largest to smallest.
 */
package brinetec.gift;

import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.village9.Village;

public final class VillageComparator extends Sorter {

    @Override
    public final int compare(Element e1, Element e2) {
        Village a = (Village) e1;
        Village b = (Village) e2;
        int ai = (a.isReady() ? 1 : 0);
        int bi = (b.isReady() ? 1 : 0);
        // Equal readiness: with a=5 and b=3 the result is -2, so a sorts first in ascending order.
        if ((ai) == (bi)) {
            // 从大到小排序
            return (b.requiredStrength - a.requiredStrength);
        }
        // A ready village against a not-ready one gives 1, which places the ready village after
        // the other.
        return (ai - bi);
    }
}
