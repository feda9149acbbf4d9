/*
 * Reads a data node's "Desc" text into desc. On a null node, loadDesc returns false and leaves
 * desc unchanged.
 */
package brinetec.items;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ItemDescription extends Element {

	public int index;
	public TextString desc;
	
	public boolean loadDesc(DataNode n) {
		boolean result = false;
		if (n != null) {
			this.desc  = n.getText(new TextString("Desc"));
			result =  true;
		}
		return result;
	}
}
