package brinetec.geometry;

import brinetec.base.AppBase;
import brinetec.util.Rect;

/**
 * Tests on rectangles given as x, y, width, height.
 */
public final class GeometryUtil extends AppBase
{
	/** The point is inside, as Rect.contains has it. */
	public static boolean contains(int x, int y, int width, int height, int px, int py)
	{
		return Rect.contains(x, y, width, height, px, py);
	}

	public static boolean pointInRect(int x, int y, int width, int height, int px, int py)
	{
		return Rect.contains(x, y, width, height, px, py);
	}

	/** The two rectangles share some area; touching edges don't count. */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return intersects(x1, y1, w1, h1, x2, y2, w2, h2);
	}
}
