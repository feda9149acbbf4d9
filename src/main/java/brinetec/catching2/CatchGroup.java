/*
 * Holds one group of catch results: its position in the reply and its entries.
 */
package brinetec.catching2;

import brinetec.base.Element;
import brinetec.util.ObjectList;

// catch pet group
public final class CatchGroup extends Element {
	public int groupIndex;
	public ObjectList entries;

	public CatchGroup() {
		entries = null;
		entries = new ObjectList();
		return;
	}
}
