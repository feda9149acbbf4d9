/*
 * Orders placement candidates by pet dateline ascending, then by level ascending. With equal
 * datelines and levels 5 and 3 the result is 2, so the level-5 candidate sorts after the other.
 */
package brinetec.placement;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class ByLevelComparator extends Sorter {

	@Override
	public final int compare(Element first, Element second) {
		final PlacementCandidate left = (PlacementCandidate) first;
		final PlacementCandidate right = (PlacementCandidate) second;

		int v;

		v = left.item.dateline - right.item.dateline;
		if(v != 0) {
			return v;
		}

		return left.item.getLevel() - right.item.getLevel();
	}
}
