/*
 * Orders PlayerReport elements for Sorter by returning rhs.roundNo minus lhs.roundNo, negative
 * when lhs has the larger roundNo.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class PlayerReportComparator extends Sorter {

	@Override
	public final int compare(Element lhs, Element rhs) {
		PlayerReport r1 = (PlayerReport) lhs;
		PlayerReport r2 = (PlayerReport) rhs;
		return r2.roundNo - r1.roundNo;
	}

}
