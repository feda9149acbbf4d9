/*
 * Loads one reward tier from a data node: loadTier stores the caller's round number, then Gold,
 * reputation and shopDesc when present. A null node returns early and leaves round unset as well.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RankReward extends Element {
	public int round;
	public int gold;
	public int reputation;
	public TextString shopDesc;

	public final void loadTier(DataNode data, int round) {
		if (data == null) {
			return;
		}

		this.round = round;

		TextString key = new TextString();

		key.setValue("Gold");
		if (data.hasKey(key)) {
			gold = data.getInt(key);
		}

		key.setValue("reputation");
		if (data.hasKey(key)) {
			reputation = data.getInt(key);
		}

		key.setValue("shopDesc");
		if (data.hasKey(key)) {
			shopDesc = data.getText(key);
		}
	}
}
