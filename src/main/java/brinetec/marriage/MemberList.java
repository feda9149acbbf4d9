package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * members is created in the constructor, so it is non-null from construction on; the row fields
 * start at zero.
 */
public final class MemberList extends Element {
	public ObjectList members;
	public int rowId;
	public int rowCount;
	public int rowTotal;
	public int rowLimit;
	
	public MemberList() {
		this.members = new ObjectList();
	}
}
