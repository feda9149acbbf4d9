package brinetec.graphics;

import brinetec.base.AppBase;
import brinetec.util.Canvas2;

/**
 * One part of a board: a rectangle of the picture placed at x, y (offsetX, offsetY from the
 * board's origin), width by height.
 */
public class Sprite extends AppBase
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int frameWidth;
	public int frameHeight;
	public int targetX;
	public int targetY;
	public int timer;
	public Music source;

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** Draws the part's picture at its place relative to x, y. */
	public void draw(Canvas2 canvas, int x, int y)
	{
		if (this.source != null && this.source.sprite != null)
		{
			canvas.drawSprite(this.source.sprite, x + this.x + this.width / 2, y + this.y + this.height / 2, 0, false, 10000, 10000, -1);
		}
	}
}
