/*
 * Holds one stage of a level schedule, filled from one data node by LevelSchedule.loadLevels.
 */
package brinetec.schedule;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.TextString;

public final class LevelEntry extends Element {
	public int levelEnd;

	public int day;

	public int times;

	public IntList gems;

	public int level;

	public int fbPrice;

	public TextString desc;
}
