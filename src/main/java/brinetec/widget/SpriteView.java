package brinetec.widget;

import brinetec.graphics.Board;

/**
 * A sprite that screens set and animate. Placeholder: a solid box.
 */
public class SpriteView extends ButtonView {
	public Board image;

	@Override
	public int fillColor() {
		return 0xFF6A3A6A;
	}
}
