/*
 * Compares MentorReward items for Sorter by returning the second level minus the first, so levels
 * 30 and 10 give -20.
 */
package brinetec.mentor;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class RewardComparator extends Sorter {
    @Override
    public final int compare(Element first, Element second) {
        MentorReward firstReward = (MentorReward)first;
        return (((MentorReward)second)).level - firstReward.level;
    }
}
