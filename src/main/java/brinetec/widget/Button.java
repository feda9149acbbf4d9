package brinetec.widget;

import brinetec.base.Element;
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
	public Element tag;
	/** The avatar shown on the button. */
	public brinetec.util.Sprite icon;

	@Override
	public TextString shownText() {
		return text != null ? text : TextString.ofInt(id);
	}
}
