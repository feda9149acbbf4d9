/*
 * Orders LadderRecord entries by cup, returning the difference of their cup values.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class LadderRecordComparator extends Sorter
{
	@Override
	public final int compare(Element o1, Element o2)
	{
		LadderRecord record1 = (LadderRecord) o1;
		LadderRecord record2 = (LadderRecord) o2;
		
		return record1.cup - record2.cup;
	} // end method compare(Element, Element)
}
