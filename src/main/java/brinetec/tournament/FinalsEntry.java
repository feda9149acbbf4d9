package brinetec.tournament;

import brinetec.base.Element;

/** Finals schedule entry for one stage. */
public final class FinalsEntry extends Element {

	/**
	 * Parsed from the Finals child key. It stays 0 when that child node is null.
	 */
	public int stageId;
	public int width;
	public int height;
	public int minute;
	public int step;
}
