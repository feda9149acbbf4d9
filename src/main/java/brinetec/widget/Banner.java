package brinetec.widget;

import brinetec.util.Sprite;
import brinetec.util.TextString;

/**
 * An image with a caption, such as an avatar with a name.
 */
public class Banner extends ButtonView {
	public Sprite image;

	public void setText(TextString value) {
		text = value;
	}

	@Override
	public int fillColor() {
		return 0xFF6A4A2A;
	}
}
