/*
 * Plain width and height pair with no behavior beyond Element.
 */
package brinetec.marriage;

import brinetec.base.Element;

public final class Dimensions extends Element {
	public int width;
	public int height;
}
