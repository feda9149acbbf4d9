package brinetec.widget;

import brinetec.util.Canvas2;

/**
 * A bar filled to value out of 10000; displayValue is the value shown while it moves.
 */
public class ProgressBar extends ButtonView {
	public int value;
	public int displayValue;

	@Override
	public void draw(Canvas2 g, int ox, int oy, int blend) {
		g.fillRect(ox + x, oy + y, width, height, Layout.fade(0xFF303030, blend));
		int fill = width * Math.max(0, Math.min(10000, displayValue)) / 10000;
		g.fillRect(ox + x, oy + y, fill, height, Layout.fade(color != 0 ? color | 0xFF000000 : 0xFF3AA050, blend));
	}
}
