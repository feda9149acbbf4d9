package brinetec.widget;

import brinetec.util.Sprite;

/**
 * A sprite that screens set and animate. Placeholder: a solid box.
 */
public class SpriteView extends ButtonView {
	public Sprite image;

	@Override
	public int fillColor() {
		return 0xFF6A3A6A;
	}
}
