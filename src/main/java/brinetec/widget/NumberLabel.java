package brinetec.widget;

import brinetec.util.TextString;

/**
 * A number shown with an optional left padding, like Header.
 */
public class NumberLabel extends ButtonView {
	public int maxLength;
	public int index;

	public void setText(TextString value, char pad) {
		text = maxLength > 0 ? value.padLeftWith(maxLength, pad) : value;
	}

	public void setDigits(TextString value, char pad) {
		setText(value, pad);
	}

	public void setText(TextString value) {
		text = value;
	}

	public void setValue(TextString value) {
		text = value;
	}

	@Override
	public int fillColor() {
		return 0;
	}
}
