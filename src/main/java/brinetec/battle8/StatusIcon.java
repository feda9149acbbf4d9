/*
 * Sets up one floating number label, drawn from a copy of a layout template.
 */
package brinetec.battle8;

import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.util.TextString;

public final class StatusIcon {
	public int delay;

	public int counter;

	public int index;

	public int left;

	public int top;

	public Layout view;

	public int scale;

	public int alpha;

	public TextString label;

	public int frames = 4;

	/**
	 * Picks page 1 for a positive value and page 2 for zero or below, and turns both sign
	 * characters into ':'. It then measures the copy and anchors it at its bottom centre: x 100,
	 * width 40, y 200 and height 30 give left 80 and top 170.
	 */
	public final void init(int value, int x, int y, int scale, Layout panel) {
		this.delay = -1;
		this.alpha = -128;
		this.scale = scale;
		this.label = TextString.ofInt(value);
		this.counter = 0;
		this.view = panel.copy();

		if (value > 0) {
			this.view.page = 1;
		} else {
			this.view.page = 2;
		}

		this.label = this.label.replaceChar('+', ':');
		this.label = this.label.replaceChar('-', ':');

		this.view.measure();
		this.top = y - this.view.height;
		this.left = x - this.view.width / 2;

		this.view.x = (short) this.left;
		this.view.y = (short) this.top;

		((Header) this.view.getChild(1)).setDigits(this.label, '0');
	}
}
