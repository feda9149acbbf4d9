/*
 * Reads one level band from a data node: name, mday, MinLv into minLevel and MaxLv into maxLevel,
 * each only when its key exists, so absent keys keep their prior values; a null node changes
 * nothing.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RankGroup extends Element {
	public TextString name;
	public int mday;
	public int minLevel;
	public int maxLevel;
	
	public final void loadGroup(DataNode data) {
		if (data == null) {
			return;
		}

		TextString key = new TextString();

		key.setValue("name");
		if (data.hasKey(key)) {
			name = data.getText(key);
		}

		key.setValue("mday");
		if (data.hasKey(key)) {
			mday = data.getInt(key);
		}

		key.setValue("MinLv");
		if (data.hasKey(key)) {
			minLevel = data.getInt(key);
		}

		key.setValue("MaxLv");
		if (data.hasKey(key)) {
			maxLevel = data.getInt(key);
		}
	}
}
