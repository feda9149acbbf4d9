package brinetec.skills;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 *	Stores the values that are related to a certain skill
 * 
 */

public final class SkillEntry extends Element {

	
	public int skillId;
	public int stage;
	public int level;
	/**
	 * One IntList per stage, in the same order as stage0, stage1, ...
	 */
	public ObjectList effects;
	
	public SkillEntry() {
		this.effects = null;
		this.effects = new ObjectList();
	}

}
