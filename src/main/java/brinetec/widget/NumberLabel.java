package brinetec.widget;

import brinetec.util.TextString;

/**
 * A number field (see Header) that also takes its text unpadded.
 */
public class NumberLabel extends Header {
	public int index;

	public void setText(TextString value) {
		text = value;
	}

	public void setValue(TextString value) {
		text = value;
	}
}
