package brinetec.guild;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ItemNames extends Element {
	/**
	 * Reads the item table, not the buildingNameTable that RewardEntry uses.
	 */
	public static TextString itemName(int id) {
		return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
	}

	/**
	 * The same lookup under the name the guild screens call.
	 */
	public static TextString get(int id) {
		return itemName(id);
	}
}
