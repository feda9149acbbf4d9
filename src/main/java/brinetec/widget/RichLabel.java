package brinetec.widget;

/**
 * Text with a font and outline and shadow colours.
 */
public class RichLabel extends ButtonView {
	public int font;
	public int outlineColor;
	public int shadowColor;
	public int align;

	@Override
	public int fillColor() {
		return 0;
	}
}
