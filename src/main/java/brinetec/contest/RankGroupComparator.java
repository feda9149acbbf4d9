/*
 * Orders RankGroup elements for Sorter by returning rhs.minLevel minus lhs.minLevel, negative when
 * lhs has the larger minLevel.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class RankGroupComparator extends Sorter {

	@Override
	public final int compare(Element lhs, Element rhs) {
		RankGroup r1 = (RankGroup) lhs;
		RankGroup r2 = (RankGroup) rhs;
		return r2.minLevel - r1.minLevel;
	}
	
}
