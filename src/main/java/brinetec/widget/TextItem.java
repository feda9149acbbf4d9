package brinetec.widget;

import brinetec.util.TextString;

/**
 * A line of text set through setText.
 */
public class TextItem extends TextWidget {
	public void setText(TextString value) {
		text = value;
	}
}
