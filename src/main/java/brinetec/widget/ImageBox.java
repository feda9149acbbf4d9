package brinetec.widget;

import brinetec.util.Sprite;

/**
 * A box showing an image that screens set, such as an avatar.
 */
public class ImageBox extends ButtonView {
	public Sprite image;
	/** A board loaded into the box by id (the divorce screen's pet icons), placed once it is ready. */
	public brinetec.graphics.Board handle;

	@Override
	public int fillColor() {
		return 0xFF4A4A7A;
	}
}
