package brinetec.widget;

import brinetec.util.Sprite;

/**
 * An icon that screens set (image), shown as checked or not.
 */
public class Counter extends ButtonView {
	public Sprite image;

	@Override
	public int fillColor() {
		return checked ? 0xFFC08A20 : 0xFF705020;
	}
}
