package brinetec.map3;

import brinetec.base.Element;

/**
 * One choice the map offers and the item it gives; SlotComparator puts the choices whose item has
 * more entries first.
 */
public final class MapChoice extends Element {

	/** The item of a choice: how many entries it holds. */
	public static final class Item extends Element {
		public int entries;
	}

	public Item item = new Item();
}
