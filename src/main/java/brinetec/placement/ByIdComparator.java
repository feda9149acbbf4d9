/*
 * Orders placement candidates by passing their pets to a PetComparator, so that comparator's rule
 * decides the order.
 */
package brinetec.placement;

import brinetec.base.Element;
import brinetec.companion.PetComparator;
import brinetec.registry.Sorter;

public final class ByIdComparator extends Sorter {

	public PetComparator comparator;

	public ByIdComparator() {
		comparator = new PetComparator();
	}

	@Override
	public final int compare(Element first, Element second) {
		final PlacementCandidate left = (PlacementCandidate) first;
		final PlacementCandidate right = (PlacementCandidate) second;

		return comparator.compare(left.item, right.item);
	}
}
