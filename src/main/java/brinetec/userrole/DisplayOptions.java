package brinetec.userrole;

import brinetec.base.Element;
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

	public DisplayOptions() {
		this.columns = 11;
		this.rows = 11;
	}
}
