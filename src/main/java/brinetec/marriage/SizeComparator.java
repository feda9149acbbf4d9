/*
 * Orders RingEntry items by wSize ascending, breaking ties by wsTime ascending; for example, wSize
 * 2 against 1 returns 1, so the larger size sorts later.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class SizeComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        RingEntry ring1 = (RingEntry) a;
        RingEntry ring2 = (RingEntry) b;

        // If same size, order by wedding start time ascending
        if (ring1.wSize == ring2.wSize) {
            return ring1.wsTime - ring2.wsTime;
        }
        return ring1.wSize - ring2.wSize;
    }
}
