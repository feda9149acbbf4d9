/*
 * Holds one equipment item; effects starts null and must be set before Hero's stat getters scan
 * it.
 */
package brinetec.pet;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class Equipment extends Element {
	public int tier;
	public TextString name;
	public int count;
	public ObjectList effects = null;
}
