/*
 * Compares rewards by amount as right minus left; left 10 and right 3 give -7, placing larger
 * amounts first under the usual sign convention.
 */
package brinetec.invite2;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class RewardComparator extends Sorter {
    /** Comparator for reward items. */
    @Override
    public final int compare(Element a, Element b) {
        RewardItem left = (RewardItem)a;
        RewardItem right = (RewardItem)b;
        return right.amount - left.amount;
    }
}
