package brinetec.render2;

import brinetec.util.Canvas2;

/**
 * What GameRenderer draws over each frame, after the game itself. It starts as EMPTY, which has
 * nothing to add.
 */
public class Scene
{
	public static final Scene EMPTY = new Scene();

	public void draw(Canvas2 canvas)
	{
	}
}
