/*
 * A bare Element holding two public int bounds, min and max.
 */
package brinetec.guild;

import brinetec.base.Element;

public final class IntRange extends Element {
	public int min;
	public int max;
}
