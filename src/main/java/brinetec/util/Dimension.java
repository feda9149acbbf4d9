/*
 * A plain mutable pair of width and height with no behaviour of its own.
 */
package brinetec.util;

import brinetec.base.AppBase;

public final class Dimension extends AppBase
{
	public int width;
	public int height;
}
