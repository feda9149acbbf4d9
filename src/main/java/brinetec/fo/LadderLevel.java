/*
 * One ladder tier read by LadderInfo.loadLevels: its id, name, cup threshold and reward amounts.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class LadderLevel extends Element
{
	public int ladderId;
	public TextString name;
	public int cup;
	public int goldSearch;
	public int exStone;
	public int gold;
	public int orange;
}
