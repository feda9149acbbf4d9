package brinetec.dialog;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.View2;

/**
 * A list row that shows one text, as the town menus' message and shop lists hold them. Wrapped,
 * the row is as wide as the list and its text is broken over lines ('|') within it; unwrapped, the
 * row is as wide as its text.
 */
public class TextCell extends Tile {

	/** One line of Canvas2's 14-pixel font and the 2 pixels it leaves between lines. */
	public static final int LINE_HEIGHT = 16;

	public TextString text = new TextString();
	public boolean wrap;
	public int color = -1;

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	@Override
	public void setData(Element data) {
		this.text = data == null ? new TextString() : (TextString) data;
		int lines = 1;
		for (int i = 0; i < this.text.length(); i++) {
			if (this.text.charAt(i) == '|') {
				lines++;
			}
		}
		if (!this.wrap) {
			this.width = Canvas2.textWidth(this.text);
		}
		this.height = lines * LINE_HEIGHT;
	}

	@Override
	public Element getData() {
		return this.text;
	}

	@Override
	public void draw(Canvas2 canvas) {
		canvas.drawText(this.text, this.color, 0, View2.absoluteX(this), View2.absoluteY(this), this.width, this.height, 0, 0);
	}

	@Override
	public Tile createCopy() {
		TextCell copy = new TextCell();
		copy.wrap = this.wrap;
		copy.color = this.color;
		copy.width = this.width;
		copy.height = this.height;
		return copy;
	}
}
