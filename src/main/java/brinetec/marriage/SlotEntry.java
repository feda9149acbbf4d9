package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * An entry of the wedding reward list.
 */
public final class SlotEntry extends Element {
	/**
	 * Starts null. RingEntry.buildLabel puts it into the wedding text.
	 */
	public TextString label;
	public TextString detail;
    public int slot;
    public int quantity;
}
