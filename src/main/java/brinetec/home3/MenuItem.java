/*
 * Data for one scroll-list row: kind selects the row type, and count -1 hides the number.
 */
package brinetec.home3;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class MenuItem extends Element {
	public TextString label;
	public int kind = 0;
	public int count = -1;
}
