/*
 * Holds chat messages in an ObjectList and sorts them in place by date through ChatDateComparator,
 * passing false to Sorter.sort.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;

public final class ChatList extends Element {
	public ObjectList items;

	public ChatList() {
		super();
		this.items = null;
		this.items = new ObjectList();
	}

	public final void sort() {
		ChatDateComparator comparator = new ChatDateComparator();
		Sorter.sort(this.items, comparator, false);
	}
}
