package brinetec.widget;

/**
 * Text with a font and outline and shadow colours.
 */
public class RichLabel extends Label {
	public int outlineColor;
	public int shadowColor;
	public int align;
}
