/*
 * Holds an active flag plus integer mode and count; no methods.
 */
package brinetec.marriage;

import brinetec.base.Element;

public final class Flags extends Element {
	public boolean active;

	public int mode;

	public int count;
}
