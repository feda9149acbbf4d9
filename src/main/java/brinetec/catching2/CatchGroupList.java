/*
 * Turns a catch reply's nested data array into CatchGroup objects, one per inner array, each
 * filled with CatchEntry objects read from that array's nodes. It also keeps a running total of
 * entries that used a ball.
 */
package brinetec.catching2;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.radar.PetInfo;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// catch pet group list
public final class CatchGroupList extends Element {
	public int catchableCount;
	public ObjectList groups;

	public CatchGroupList() {
		groups = null;
		groups = new ObjectList();
		return;
	}

	public final void parseGroups(DataArray dataarray) {
		// Both are reset, so parsing again replaces the previous result instead of appending to
		// it.
		catchableCount = 0;
		groups.clear();
		int size = dataarray.size();
		for(int i = 0; i < size; i++) {
			DataArray groupArray = dataarray.getArray(i);
			CatchGroup catchgroup = new CatchGroup();
			catchgroup.groupIndex = i;
			catchgroup.entries.clear();
			int j = groupArray.size();
			for(int k = 0; k < j; k++) {
				DataNode datanode = groupArray.getNode(k);
				CatchEntry catchentry = new CatchEntry();
				catchentry.catchData = new PetInfo();
				catchentry.catchData.readPet(datanode);

				TextString key = new TextString("exp");
				catchentry.exp = datanode.getInt(key);

				key.set("useBall");
				// Any nonzero value counts as true, and the caught flag below follows the same
				// rule.
				if(datanode.getInt(key) == 0) {
					catchentry.useBall = false;
				} else {
					catchentry.useBall = true;
				}

				key.set("catched");
				if(datanode.getInt(key) == 0) {
					catchentry.caught = false;
				} else {
					catchentry.caught = true;
				}
				catchgroup.entries.add(catchentry);
			}

			int l = catchgroup.entries.size();
			int i1 = 0;
			for(int j1 = 0; j1 < l; j1++) {
				if(((CatchEntry)catchgroup.entries.get(j1)).useBall) {
					i1++;
				}
			}

			// Example: two groups with 2 and 1 ball entries give a catchableCount of 3.
			catchableCount = catchableCount + i1;
			groups.add(catchgroup);
		}
	}
}
