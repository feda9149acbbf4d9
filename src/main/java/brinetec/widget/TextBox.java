package brinetec.widget;

import brinetec.util.TextString;

/**
 * A box of text with its style (font, border colour, alignment, spacing).
 */
public class TextBox extends ButtonView {
	public int font;
	public int borderColor;
	public int align;
	public int lineSpacing;
	public int charSpacing;

	public void setText(TextString value) {
		text = value;
	}

	@Override
	public int fillColor() {
		return 0x80203048;
	}
}
