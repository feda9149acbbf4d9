/*
 * Holds an active flag, an owning element and a count.
 */
package brinetec.slot3;

import brinetec.base.Element;

public final class Slot extends Element {
	public boolean active;

	public Element owner = null;

	public int count;
}
