/*
 * Pairs an object list with an int list and three int counters; the constructor creates both lists
 * and leaves index, count and capacity at zero.
 */
package brinetec.reward6;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.ObjectList;

//------------------------------------------------------------------------------
//===[ RecordBuffer ]===
//
// holds a list of entries and an int buffer
//
//------------------------------------------------------------------------------
public final class RecordBuffer extends Element {
	
	// data members
	public ObjectList entries;
	public IntList buffer;
	public int index;
	public int count;
	public int capacity;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public RecordBuffer()
	{
		entries = null;
		buffer = new IntList();
		
		// entries is set to null above and replaced here, so it is non-null once construction
		// ends.
		entries = new ObjectList();
		return;
	}
}
