package brinetec.widget;

import brinetec.graphics.Board;

/**
 * An image that screens load (image); scaled tells them it has been fitted.
 */
public class ImageWidget extends ButtonView {
	public Board image;
	public boolean scaled;
	public boolean looping;

	@Override
	public int fillColor() {
		return 0xFF3A6A6A;
	}
}
