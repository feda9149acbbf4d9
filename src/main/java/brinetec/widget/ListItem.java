package brinetec.widget;

import brinetec.base.Element;
import brinetec.util.Sprite;

/**
 * A row or bar of a list: an image, text with its style, and the item and amount it stands for.
 */
public class ListItem extends ButtonView {
	public Sprite image;
	public Element item;
	public int amount;
	public int font;
	public int outlineColor;
	public int lineGap;
	public int align;
	public int maxLines;

	@Override
	public int fillColor() {
		return 0xFF2A4058;
	}
}
