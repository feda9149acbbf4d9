/*
 * Carries a chosen area id (title) and dungeon id (hint) between picker classes.
 */
package brinetec.picker;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class LabelPair extends Element {
	public TextString title;
	public TextString hint;
}
