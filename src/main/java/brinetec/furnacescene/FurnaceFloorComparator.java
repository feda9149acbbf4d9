package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.dungeon2.Dungeon;
import brinetec.registry.Sorter;

/**
 * Sorter for sorting furnace floors by dunId in ascending order.
 */
public final class FurnaceFloorComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        Dungeon dungeonA = (Dungeon) a;
        Dungeon dungeonB = (Dungeon) b;
        // Negative when a's dunId is lower, so lower floor ids sort first.
        return dungeonA.dunId.toInt() - dungeonB.dunId.toInt();
    }
}
