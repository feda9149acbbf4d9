package brinetec.tournament;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/** Static helper: id -> TextString from the game's text bank. */
public final class TextLookup extends Element {

	/**
	 * Returns whatever the text bank holds for id, with no fallback here.
	 */
	public static TextString lookupText(int id) {
		return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
	}
}
