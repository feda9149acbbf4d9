/*
 * Stores level ranges loaded from a data node, each with its own value, and works out a value for
 * a given level from the matching range, a ratio and a bonus.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LevelTable extends Element {
	public int base;
	public int step;
	public int bonus;
	public ObjectList levels = null;
	
	public final int valueAt(int level) {
		// The ratio depends on both the level and step, so the same range value scales differently
		// from level to level.
		int ratio = MathUtil.ratio(level, step);
		int count = levels.size();
		
		// Ranges are inclusive at both ends and the first match wins, so overlapping ranges
		// resolve to the earlier entry; for example, with z=5, bonus=2 and a ratio of 3, the
		// result is 17.
		for(int i = 0; i < count; i++) {
			Coordinate entry = (Coordinate)levels.get(i);
			if(entry.x <= level && level <= entry.y) {
				return entry.z * ratio + bonus;
			}
		}
		
		// No matching range: -1 takes the place of the range value
		return -1 * ratio + bonus;
	}

	/**
	 * Keys that are missing keep the current values; the range list is replaced only when "C1" is
	 * present, and false comes back only for a null node.
	 */
	public final boolean load(DataNode node){
		if(node != null) {
			TextString key = new TextString();
			
			key.setValue("B");
			if(node.has(key)) step = node.getInt(key);
			
			key.setValue("C");
			if(node.has(key)) base = node.getInt(key);
			
			key.setValue("D");
			if(node.has(key)) bonus = node.getInt(key);
			
			key.setValue("C1");
			if(node.has(key)) {
				levels.clear();

				DataArray array = node.getArray(key);

				int count = array.size();
				for(int i = 0; i < count; i++) {
					DataNode entry = array.get(i);
					Coordinate coord = new Coordinate();
                    TextString fieldName = new TextString();

					fieldName.setValue("levelStart");
					// Each array entry fills one Coordinate: levelStart as the low bound, levelEnd
					// as the high bound and value as the range value.
					coord.x = entry.getInt(fieldName);
					
					fieldName.setValue("levelEnd");
					coord.y = entry.getInt(fieldName);

					fieldName.setValue("value");
					coord.z = entry.getInt(fieldName);
					levels.add(coord);
                }
			}
			
			return true;
		}
		return false;
	}
	
	public LevelTable(){
		levels = new ObjectList();
	}
}
