package brinetec.widget;

import brinetec.graphics.Board;

/**
 * An image that screens fill with a loaded board; it also takes clicks. Placeholder: a solid box.
 */
public class Button2 extends ButtonView {
	public Board image;
	public boolean autoPlay;
	public boolean interactive;
	public boolean scaled;
	public boolean animated;
	public boolean locked;

	@Override
	public int fillColor() {
		return enabled ? 0xFF2E6B4A : 0xFF505050;
	}
}
