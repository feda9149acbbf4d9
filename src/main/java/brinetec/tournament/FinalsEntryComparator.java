package brinetec.tournament;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/** Orders finals entries by stage id, descending. */
public final class FinalsEntryComparator extends Sorter {

	@Override
	public final int compare(Element b1, Element b2) {
		FinalsEntry e1 = (FinalsEntry) b1;
		FinalsEntry e2 = (FinalsEntry) b2;
		// The result is positive when e2 has the larger stageId, as long as the difference fits in
		// an int.
		return e2.stageId - e1.stageId;
	}
}
