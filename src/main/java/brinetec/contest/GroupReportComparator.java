/*
 * Orders GroupReport elements for Sorter by returning rhs.gId minus lhs.gId, negative when lhs has
 * the larger gId.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class GroupReportComparator extends Sorter {

	@Override
	public final int compare(Element lhs, Element rhs) {
		GroupReport r1 = (GroupReport) lhs;
		GroupReport r2 = (GroupReport) rhs;
		return r2.gId - r1.gId;
	}

}
