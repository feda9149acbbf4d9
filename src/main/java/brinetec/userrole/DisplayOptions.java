package brinetec.userrole;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Role status flags and the selected code. Columns and rows both start at 11.
 */
public final class DisplayOptions extends Element
{
	public int columns;
	public int rows;
	public boolean locked;
	public boolean hidden;
	public boolean readOnly;
	public TextString selection;
	/** Whether the role's records go to the account server once the village has loaded. */
	public boolean enabled;
	/** The records kept for that submit (AccountApi.submit). */
	public ObjectList records = new ObjectList();

	public DisplayOptions() {
		this.columns = 11;
		this.rows = 11;
	}
}
