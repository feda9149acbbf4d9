package brinetec.wedding4;

import brinetec.data.DataObject;
import brinetec.marriage.RingEntry;

/** Parameters for the wedding ceremony screen. */
public final class WeddingParams extends DataObject {
	/**
	 * Wedding id passed to requestCeremony.
	 */
	public int type;
	public boolean isOwn;
	/**
	 * Cached ring record; null when isOwn.
	 */
	public RingEntry partner;
}
