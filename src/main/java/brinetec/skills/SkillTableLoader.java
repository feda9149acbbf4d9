package brinetec.skills;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 *	Stores information needed for the various skill effects when applied at various levels
 * 
 */
public final class SkillTableLoader extends Element {

	public ObjectList skills;
	
	public ObjectRegistry index;
	
	public SkillTableLoader() {
		this.skills = null;
		this.index = null;
		this.skills = new ObjectList();
		this.index = new ObjectRegistry();
	}
	
	/**
	 *	Loads the skill entries from the given data array
	 */
	public boolean parseSkills(DataArray entries) {
		// Returns false only when entries is null.
		boolean result = false;
		if (entries != null) {
			int len = entries.size();
			this.skills.setSize(len);
			for(int i = 0;i < len;i ++) {
				// Get the current entry
				DataNode n = entries.getNode(i);
				// Create a new entry
				SkillEntry s = new SkillEntry();
				
				// Get the skillId
				TextString key = new TextString("skillId");
				s.skillId = n.getInt(key);
				// Get the level
				key.setValue("level");
				s.level = n.getInt(key);
				
				// Get the stages
				TextString stageKey = new TextString("stage");
				int stage = 0;
				// Reads stage0, stage1, ... and stops at the first missing key, so a gap ends the
				// list.
				while (true) {
					TextString name = stageKey.appendInt(stage);
					if (!n.hasKey(name)) {
						break;
					}
					// Each value has the form "stage:a|b|c". For example, "2:10|20|5" gives stage
					// 2 and the effect list [10, 20, 5].
					ObjectList stageData = n.getText(name).split(':');
					// Set again for every stage, so it ends up holding the number from the last
					// stage read.
					s.stage = ((TextString)stageData.get(0)).toInt();
					// Parse the effect
					ObjectList s3 = ((TextString)stageData.get(1)).split('|');
					int len3 = s3.size();
					IntList sub = new IntList();
					sub.setSize(len3);
					for(int j = 0;j < len3;j ++) {
						sub.set(j, ((TextString)s3.get(j)).toInt());
					}
					s.effects.add(sub);
					stage ++;
				}
				this.skills.set(i, s);
			}
			result = true;
		}
		return result;
	}

}
