package brinetec.resconfig;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

//------------------------------------------------------------------------------
//===[ ResourceLookup ]===
//
// Maps numeric ids to strings.
//
//------------------------------------------------------------------------------
public final class ResourceLookup extends Element {
	
	// data members
	public TextString name;
	public ObjectMap table;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public ResourceLookup()
	{
		// table starts null and must be set before lookup is called.
		table = null;
		
		return;
	}
	
	// returns the string stored under the given id
	public final TextString lookup( int tag )
	{
		// prepare some working memory
		TextString index = TextString.ofInt( tag );
		// Keys are the decimal text of the id, so 42 is looked up as "42".
		TextString result = null;
		
		// check the table for the given tag
		result = (TextString) table.getValue( index );

		// exit this function
		return result;
	}
}
