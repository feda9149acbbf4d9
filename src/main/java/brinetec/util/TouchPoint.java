package brinetec.util;

import brinetec.base.Element;

/**
 * One finger on the screen: the pointer id Android gave it and where it is, in layout pixels.
 */
public class TouchPoint extends Element
{
	public int id;
	public int x;
	public int y;

	public TouchPoint(int id, int x, int y)
	{
		this.id = id;
		this.x = x;
		this.y = y;
	}
}
