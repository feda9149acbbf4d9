/*
 * Holds one finals reward tier read from a config node: gold, reputation and shop text, each left
 * unchanged when its key is absent.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/** One reward tier of the finals. */
public final class RewardTier extends Element {

	public int tierNo;
	public int gold;
	public int reputation;
	public TextString shopDesc;

	public final void loadTier(DataNode tierNode, int tierNo) {
		if (tierNode == null) {
			return;
		}
		// A null node returns before this, leaving tierNo and all amounts at their earlier values.
		this.tierNo = tierNo;

		TextString key = new TextString();
		key.setValue("Gold");
		if (tierNode.has(key)) {
			gold = tierNode.getInt(key);
		}
		key.setValue("reputation");
		if (tierNode.has(key)) {
			reputation = tierNode.getInt(key);
		}
		key.setValue("shopDesc");
		if (tierNode.has(key)) {
			shopDesc = tierNode.getString(key);
		}
	}
}
