package brinetec.widget;

import brinetec.util.TextString;

/**
 * A value shown as text.
 */
public class ValueLabel extends Label {
	public void setText(TextString value) {
		text = value;
	}
}
