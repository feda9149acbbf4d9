/*
 * Orders MapChoice elements by item.entries in descending order, so choices with more entries sort
 * first.
 */
package brinetec.map3;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class SlotComparator
extends Sorter {

	@Override
	public final int compare(Element e1, Element e2) {
		MapChoice r1 = (MapChoice)e1;
		MapChoice r2 = (MapChoice)e2;
		return r2.item.entries - r1.item.entries;
	}

}
