/*
 * Orders elements by TextString compareValue; each argument is cast to TextString, so any other
 * element type throws ClassCastException.
 */
package brinetec.requests;

import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.util.TextString;

public final class StringComparator extends Sorter
{
	@Override
	public final int compare( Element ra_, Element rb_ )
	{
		return ((TextString)ra_) .compareValue((TextString)rb_)  ;
	}
}
