/*
 * Reads a dungeon's reward amounts from a data node and parses its drop list into DropEntry
 * objects.
 */
package brinetec.dungeon2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class Reward extends Element {
	public int money;

	public int reputation;

	public int exp;

	public int diamondRate;

	public int profit;

	public ObjectList drops = null;

	public Reward() {
		drops = new ObjectList();
	}

	/**
	 * Entries are appended to drops, so calling load twice keeps the earlier drops.
	 */
	public final void load(DataNode node) {
		TextString key = new TextString();
		key.setValue("Money");
		money = node.getInt(key);
		key.setValue("Reputation");
		reputation = node.getInt(key);
		key.setValue("Exp");
		exp = node.getInt(key);
		key.setValue("DiamonRate");
		diamondRate = node.getInt(key);
		key.setValue("YueLi");
		profit = node.getInt(key);
		key.setValue("Drops");
		TextString dropStr = node.getText(key);

		// Drops is '|'-separated, and each entry gives item id, min count, max count and rate,
		// separated by commas. For example, "101,1,3,50|202,2,2,10" yields two entries. Each entry
		// needs all four parts, and empty text or empty entries are skipped.
		if (!StoreUtil.isNullOrEmpty(dropStr)) {
			ObjectList dropList = dropStr.split('|');
			int count = dropList.size();
			for (int i = 0; i < count; ++i) {
				TextString entry = (TextString) dropList.get(i);
				if (!StoreUtil.isNullOrEmpty(entry)) {
					ObjectList parts = entry.split(',');
					DropEntry drop = new DropEntry();

					drop.itemId = ((TextString) parts.get(0)).toInt();
					drop.minCount = ((TextString) parts.get(1)).toInt();
					drop.maxCount = ((TextString) parts.get(2)).toInt();
					drop.rate = ((TextString) parts.get(3)).toInt();

					drops.add(drop);
				}
			}
		}
	}
}
