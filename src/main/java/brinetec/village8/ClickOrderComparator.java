/*
 * Compares RewardEntry items by index and returns the difference, e.g. index 2 against 5 gives -3
 * and 5 against 2 gives 3.
 */
package brinetec.village8;

import brinetec.base.Element;
import brinetec.activity.RewardEntry;
import brinetec.registry.Sorter;

/**
 * Orders entries by their index.
 */
public final class ClickOrderComparator extends Sorter {
    @Override
    public final int compare(Element a, Element b) {
        RewardEntry stateA = (RewardEntry) a;
        RewardEntry stateB = (RewardEntry) b;
        return stateA.index - stateB.index;
    }
}
