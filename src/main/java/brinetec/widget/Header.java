package brinetec.widget;

import brinetec.util.TextString;

/**
 * A number field: setText pads the text on the left to maxLength with a pad character (no padding when maxLength is 0 or less).
 */
public class Header extends Label {
	public int maxLength;
	public int fixedWidth;
	public int spacing;
	public int selectedIndex;
	public int align;
	public int measuredWidth;
	public int maxWidth;

	public void setText(TextString value, char pad) {
		text = maxLength > 0 ? value.padLeftWith(maxLength, pad) : value;
	}

	public void setDigits(TextString value, char pad) { setText(value, pad); }
	public void setPaddedText(TextString value, char pad) { setText(value, pad); }
	public void setPadded(TextString value, char pad) { setText(value, pad); }
	public void setData(TextString value, char pad) { setText(value, pad); }
	public void setNumber(TextString value, char pad) { setText(value, pad); }
	public void setTextPadded(TextString value, char pad) { setText(value, pad); }

	@Override
	public int fillColor() {
		return 0;
	}
}
