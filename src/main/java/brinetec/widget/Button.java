package brinetec.widget;

import brinetec.graphics.Board;
import brinetec.util.TextString;

/**
 * A push or toggle button: a box that shows its state (disabled, checked) and its text, or its id when it has none.
 */
public class Button extends ButtonView {
	public Board image;
	public int badgeValue;
	public TextString value;
	public TextString hint;
	/** The text a screen hands the button as its tag (an option's name, a server's name). */
	public TextString tag;
	/** The avatar shown on the button. */
	public brinetec.util.Sprite icon;

	@Override
	public TextString shownText() {
		return text != null ? text : tag != null ? tag : TextString.ofInt(id);
	}
}
