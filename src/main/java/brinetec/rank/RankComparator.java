/*
 * Compares two FlowerRank entries by their flower field; RankPage passes it to Sorter.sort.
 */
package brinetec.rank;

import brinetec.base.Element;
import brinetec.player.FlowerRank;
import brinetec.registry.Sorter;

// Orders ranking entries by flower count, highest first
public final class RankComparator extends Sorter
{
    public RankComparator()
    {
    }

    @Override
    public final int compare(Element element1, Element element2)
    {
        FlowerRank first = (FlowerRank)element1;
        FlowerRank second = (FlowerRank)element2;
        // With 5 flowers in first and 3 in second this returns -2, so the larger count sorts
        // earlier.
        return second.flower - first.flower;
    }
}
