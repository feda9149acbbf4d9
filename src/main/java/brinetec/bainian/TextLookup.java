/*
 * Turns a numeric text id into display text through the shared network request's resource lookup.
 */
package brinetec.bainian;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {

	public static TextString getText(int textId) {
		return GameState2.getInstance().netRequest.resourceLookup.lookup(textId);
	}
}
