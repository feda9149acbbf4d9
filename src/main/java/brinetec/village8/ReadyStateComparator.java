/*
 * Maps each RewardEntry to 1 if getCount() has reached getTimesMax() and to 0 otherwise, then
 * returns the difference. For example, 0 against 1 gives -1, and two entries in the same state
 * compare as equal.
 */
package brinetec.village8;

import brinetec.base.Element;
import brinetec.activity.RewardEntry;
import brinetec.registry.Sorter;

/**
 * Orders entries whose count has not reached the maximum first.
 */
public final class ReadyStateComparator extends Sorter {
    @Override
    public final int compare(Element a, Element b) {
        RewardEntry stateA = (RewardEntry) a;
        RewardEntry stateB = (RewardEntry) b;

        int ready1 = stateA.getCount() >= stateA.getTimesMax() ? 1 : 0;
        int ready2 = stateB.getCount() >= stateB.getTimesMax() ? 1 : 0;
        return ready1 - ready2;
    }
}
