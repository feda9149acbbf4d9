package brinetec.graphics;

import brinetec.base.AppBase;

/**
 * How a camera's map lies on the screen: the map is scaled by zoomNumerator / zoomDenominator
 * (the screen length over the map length), scrolled across by offset map units and placed at
 * screenX, screenY.
 */
public class Scroller extends AppBase
{
	public int screenX;
	public int screenY;
	public int offset;
	public int zoomNumerator = 1;
	public int zoomDenominator = 1;
	public int scaleNumerator = 1;
	public int scaleDenominator = 1;
	public int screenSize = 1;
	public int visibleSize;
	public int visibleHeight;
	public int contentWidth;
	public int contentHeight;

	/** The map length mapLength fills screenLength pixels on the screen. */
	public void setViewSize(int screenLength, int mapLength)
	{
		this.screenSize = screenLength > 0 ? screenLength : 1;
		this.zoomNumerator = this.screenSize;
		this.zoomDenominator = mapLength > 0 ? mapLength : 1;
		this.scaleNumerator = this.zoomNumerator;
		this.scaleDenominator = this.zoomDenominator;
	}

	public void setSize(int screenLength, int mapLength)
	{
		setViewSize(screenLength, mapLength);
	}

	/** How much of the map, in map units, shows at once across and down. */
	public void setVisibleArea(int width, int height)
	{
		this.visibleSize = width;
		this.visibleHeight = height;
	}

	public void setVisibleSize(int width, int height)
	{
		setVisibleArea(width, height);
	}

	public void setX(int x)
	{
		this.screenX = x;
	}

	/** Scrolls to offset, kept within the map so the view never runs past either end. */
	public void scrollTo(int offset)
	{
		int max = Math.max(0, this.contentWidth - this.visibleSize);
		this.offset = Math.max(0, Math.min(max, offset));
	}

	/** Set by pause(): scrollBy then leaves the offset where it is. */
	public boolean paused;

	public void pause()
	{
		this.paused = true;
	}

	public void scrollBy(int delta)
	{
		if (this.paused)
			return;
		scrollTo(this.offset + delta);
	}

	public int toScreenX(int x)
	{
		return this.screenX + (x - this.offset) * this.zoomNumerator / this.zoomDenominator;
	}

	public int toScreen(int x)
	{
		return toScreenX(x);
	}

	public int toScreenCenter(int x)
	{
		return toScreenX(x);
	}

	public int toScreenY(int y)
	{
		return this.screenY + y * this.zoomNumerator / this.zoomDenominator;
	}
}
