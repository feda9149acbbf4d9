/*
 * Resolves a description id to text through the game singleton's network-request resource lookup.
 */
package brinetec.items;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ItemDescLookup extends Element {

	public static TextString getDesc(int id) {
		return (GameState2.getInstance().netRequest.resourceLookup.lookup(id));
	}
	
}
