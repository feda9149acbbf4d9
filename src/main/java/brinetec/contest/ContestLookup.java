package brinetec.contest;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ContestLookup extends Element {
	/**
	 * Returns the netRequest string table entry at the given index; no range check here.
	 */
	public static TextString getConfig(int key) {
		return GameState2.getInstance().netRequest.resourceLookup.lookup(key);
	}
}
