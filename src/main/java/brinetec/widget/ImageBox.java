package brinetec.widget;

import brinetec.util.Sprite;

/**
 * A box showing an image that screens set, such as an avatar.
 */
public class ImageBox extends ButtonView {
	public Sprite image;

	@Override
	public int fillColor() {
		return 0xFF4A4A7A;
	}
}
