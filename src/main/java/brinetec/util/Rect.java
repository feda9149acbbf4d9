package brinetec.util;

import brinetec.base.Element;

/**
 * A rectangle in layout pixels: x and y are the top-left corner, width and height its size.
 */
public class Rect extends Element
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect()
	{
	}

	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not.
	 */
	public static boolean contains(int x, int y, int width, int height, int px, int py)
	{
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public static boolean hitTest(int x, int y, int width, int height, int px, int py)
	{
		return contains(x, y, width, height, px, py);
	}

	public final boolean contains(int px, int py)
	{
		return contains(this.x, this.y, this.width, this.height, px, py);
	}
}
