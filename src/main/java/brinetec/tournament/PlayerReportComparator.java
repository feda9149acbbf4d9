/*
 * Ranks player reports so a higher round number comes first, by subtracting the first report's
 * round from the second's.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/** Orders player reports by round number, descending. */
public final class PlayerReportComparator extends Sorter {

	@Override
	public final int compare(Element b1, Element b2) {
		PlayerReport r1 = (PlayerReport) b1;
		PlayerReport r2 = (PlayerReport) b2;
		return r2.roundNo - r1.roundNo;
	}
}
