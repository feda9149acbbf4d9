/*
 * Orders FinalRound elements for Sorter by returning rhs.roundNo minus lhs.roundNo, negative when
 * lhs has the larger roundNo.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class FinalRoundComparator extends Sorter {

	@Override
	public final int compare(Element lhs, Element rhs) {
		FinalRound r1 = (FinalRound) lhs;
		FinalRound r2 = (FinalRound) rhs;
		return r2.roundNo - r1.roundNo;
	}
	
}
