/*
 * Wraps one ObjectMap field, index, which starts null; the constructor sets nothing, so any code
 * that reads index must assign a map to it first.
 */
package brinetec.resconfig;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

//------------------------------------------------------------------------------
//===[ ResourceIndex ]===
//
// Holds a map of resources.
//
//------------------------------------------------------------------------------
public final class ResourceIndex extends Element {
	
	// data members
	public ObjectMap index = null;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public ResourceIndex()
	{
		return;
	}
}
