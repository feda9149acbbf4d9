package brinetec.widget;

import brinetec.util.TextString;

/**
 * A line of text set through setText.
 */
public class TextItem extends ButtonView {
	public void setText(TextString value) {
		text = value;
	}

	@Override
	public int fillColor() {
		return 0;
	}
}
