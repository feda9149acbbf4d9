/*
 * Looks up a text resource by number through the shared game state's network request resource
 * table.
 */
package brinetec.reward2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class RewardText extends Element {

	public static TextString getTextEntry(int i) {
		return GameState2.getInstance().netRequest.resourceLookup.lookup(i);
	}

}
