/*
 * Orders LadderLevel tiers by cup threshold for the sort at the end of LadderInfo.loadLevels.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class LadderLevelComparator extends Sorter
{
	@Override
	public final int compare(Element o1, Element o2)
	{
		LadderLevel level1 = (LadderLevel) o1;
		LadderLevel level2 = (LadderLevel) o2;
		
		// Gives the sign of the difference, e.g. 100 against 300 gives -200.
		return level1.cup - level2.cup;
	} // end method compare(Element, Element)
}
