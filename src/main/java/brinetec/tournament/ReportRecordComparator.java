/*
 * Ranks report records with a higher game id first, returning the second record's game id minus
 * the first's.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/** Orders reports by game id, descending. */
public final class ReportRecordComparator extends Sorter {

	@Override
	public final int compare(Element b1, Element b2) {
		ReportRecord r1 = (ReportRecord) b1;
		ReportRecord r2 = (ReportRecord) b2;
		return r2.gameId - r1.gameId;
	}
}
