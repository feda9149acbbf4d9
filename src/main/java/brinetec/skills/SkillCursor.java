package brinetec.skills;

import brinetec.base.Element;
import brinetec.util.IntList;

/**
 *	Provides stateful access to the various levels and values of a certain skill
 * 
 */
public final class SkillCursor extends Element {
	

	/**
	 * outerIndex selects a stage list in table.effects and innerIndex a value inside it.
	 */
	public SkillEntry table;
	public int outerIndex;
	public int innerIndex;
	/**
	 *	Returns true if another value follows the current position
	 */
	public boolean hasNext() {
		// Create alias
		SkillEntry e = this.table;
		int i = this.outerIndex;
		int j = this.innerIndex;
		
		boolean result = false;
		// With stage sizes [3, 2], position (1, 1) gives false and (0, 2) gives true.
		if (i + 1 < e.effects.size()) result = true;
		else if (j + 1 < ((IntList)(e.effects.get(i))).size()) result = true;
		
		return result;
	}
	
	public int getValue() {
		// Create alias
		SkillEntry e = this.table;
		int i = this.outerIndex;
		int j = this.innerIndex;
		
		IntList eff = (IntList)(e.effects.get(i));
		// Return the current value
		return eff.get(j);
		 
	}
}
