package brinetec.widget;

import brinetec.graphics.Board;

/**
 * A line of text. The art is the text alone, on the page's panel.
 */
public class Label extends ButtonView {
	public int font;
	/** Text style number, as the arrangers take it. */
	public int style;
	/** An icon beside the text. */
	public Board image;
	public boolean empty;

	@Override
	public int fillColor() {
		return 0;
	}
}
