/*
 * Orders quests by ascending missionId, so ids 3 and 7 compare as 3 - 7 = -4.
 */
package brinetec.guide2;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class QuestOrderComparator extends Sorter {

    @Override
    public final int compare(Element left, Element right) {
        Quest first = (Quest) left;
        Quest second = (Quest) right;
        return first.missionId - second.missionId;
    }
}
