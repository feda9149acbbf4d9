/*
 * Holds two texts and two integers, pairId and pairCount; no methods.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class PairEntry extends Element {
	public TextString label;
	public TextString detail;
    public int pairId;
    public int pairCount;
}
