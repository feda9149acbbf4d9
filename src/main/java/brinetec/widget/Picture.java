package brinetec.widget;

import brinetec.util.Sprite;

/**
 * A picture that screens draw themselves from image.
 */
public class Picture extends ButtonView {
	public Sprite image;

	@Override
	public int fillColor() {
		return 0xFF5A5A5A;
	}
}
