package brinetec.anim;

import brinetec.util.MathUtil;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * Moves and resizes a view from one rectangle to another over a number of frames, in a straight
 * line. A closing clip takes the view off its parent once it has run (a slide out).
 */
public class Clip extends Event
{
	public boolean closing;
	public int frames;
	public int fromX;
	public int fromY;
	public int fromWidth;
	public int fromHeight;
	public int toX;
	public int toY;
	public int toWidth;
	public int toHeight;

	/**
	 * The one setup that callers reach under several names. The view takes the first rectangle at
	 * once, so it does not show at its old place before the first tick.
	 */
	public static void setup(Clip c, View2 view, boolean closing, int frames, int fromX, int fromY, int fromWidth,
			int fromHeight, int toX, int toY, int toWidth, int toHeight)
	{
		c.view = view;
		c.closing = closing;
		c.frames = frames > 0 ? frames : 1;
		c.fromX = fromX;
		c.fromY = fromY;
		c.fromWidth = fromWidth;
		c.fromHeight = fromHeight;
		c.toX = toX;
		c.toY = toY;
		c.toWidth = toWidth;
		c.toHeight = toHeight;
		c.frame = 0;
		c.finished = false;
		if (view != null)
		{
			View2.setBounds(view, fromX, fromY, fromWidth, fromHeight);
		}
	}

	public static void init(Clip c, View2 view, boolean closing, int frames, int fromX, int fromY, int fromWidth,
			int fromHeight, int toX, int toY, int toWidth, int toHeight)
	{
		setup(c, view, closing, frames, fromX, fromY, fromWidth, fromHeight, toX, toY, toWidth, toHeight);
	}

	public static void configure(Clip c, View2 view, boolean closing, int frames, int fromX, int fromY, int fromWidth,
			int fromHeight, int toX, int toY, int toWidth, int toHeight)
	{
		setup(c, view, closing, frames, fromX, fromY, fromWidth, fromHeight, toX, toY, toWidth, toHeight);
	}

	public static void slide(Clip c, View2 view, boolean closing, int frames, int fromX, int fromY, int fromWidth,
			int fromHeight, int toX, int toY, int toWidth, int toHeight)
	{
		setup(c, view, closing, frames, fromX, fromY, fromWidth, fromHeight, toX, toY, toWidth, toHeight);
	}

	public static void initClip(Clip c, View2 view, boolean closing, int frames, int fromX, int fromY, int fromWidth,
			int fromHeight, int toX, int toY, int toWidth, int toHeight)
	{
		setup(c, view, closing, frames, fromX, fromY, fromWidth, fromHeight, toX, toY, toWidth, toHeight);
	}

	@Override
	public void update()
	{
		frame++;
		if (frame >= frames)
		{
			frame = frames;
			finished = true;
		}
		if (view != null)
		{
			View2.setBounds(view, MathUtil.interpolate(frame, 0, fromX, frames, toX),
					MathUtil.interpolate(frame, 0, fromY, frames, toY),
					MathUtil.interpolate(frame, 0, fromWidth, frames, toWidth),
					MathUtil.interpolate(frame, 0, fromHeight, frames, toHeight));
		}
	}

	@Override
	public void end()
	{
		if (closing && view != null)
		{
			view.removeWhenDone = true;
		}
	}
}
