package brinetec.wedding4;

import brinetec.base.Element;
import brinetec.marriage.RingEntry;

/** Parameters for the wedding ceremony screen. */
public final class WeddingParams extends Element {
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
