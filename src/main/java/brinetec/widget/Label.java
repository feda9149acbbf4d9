package brinetec.widget;

import brinetec.util.Sprite;

/**
 * A line of text. The art is the text alone, on the page's panel.
 */
public class Label extends ButtonView {
	public int font;
	/** An icon beside the text. */
	public Sprite image;
	public boolean empty;

	@Override
	public int fillColor() {
		return 0;
	}
}
