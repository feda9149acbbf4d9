package brinetec.marriage;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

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

	/**
	 * The day as the wedding screens show it: month (rowId), text 922026, day of month (rowCount).
	 */
	public final TextString describe() {
		return TextString.ofInt(this.rowId).append2(TextTable.getTextByIndex(922026)).appendInt(this.rowCount);
	}
}
