/*
 * Orders quest entries so that quests which are unlocked but not yet rewarded come first, with
 * ties falling back to ascending index, including the case where both or neither is claimable.
 */
package brinetec.quest;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class QuestOrderComparator extends Sorter {
    @Override
    public final int compare(Element a, Element b) {
        QuestEntry q1 = (QuestEntry) a;
        QuestEntry q2 = (QuestEntry) b;
        int score = 0;
        if (q1.unlocked && !q1.rewarded) {
            score--;
        }
        if (q2.unlocked && !q2.rewarded) {
            score++;
        }
        if (score == 0) {
            score = q1.index - q2.index;
        }
        return score;
    }
}
