/*
 * Pairs a Pet with a slot value: 0 makes it placeable, other values block taps in PlacementAction
 * and pick PlacementEditor's display.
 */
package brinetec.placement;

import brinetec.base.Element;
import brinetec.companion.Pet;

public final class PlacementCandidate extends Element {
	public Pet item;
	public int slot;
}
