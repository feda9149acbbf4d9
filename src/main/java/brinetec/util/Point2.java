package brinetec.util;

import brinetec.base.Element;

/**
 * A point in layout pixels.
 */
public class Point2 extends Element
{
	public int x;
	public int y;

	public Point2()
	{
	}

	public Point2(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
