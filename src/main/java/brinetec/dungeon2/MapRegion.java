/*
 * Groups the loaded dungeons of one area into normal, elite and combined maps keyed by dungeon id,
 * and sets each grouped dungeon's elite flag.
 */
package brinetec.dungeon2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class MapRegion extends Element {
	public TextString areaId;

	public TextString name;

	public int level;

	public TextString desc;

	public ObjectMap normalMaps = null;

	public ObjectMap eliteMaps = null;

	public ObjectMap allMaps = null;

	public int mapId;

	// the fourth digit of the id marks an elite dungeon
	public static boolean isElite(int value) {
		// For example, 1018 has '8' at index 3, so it counts as elite, while 1012 does not.
		return TextString.ofInt(value).charAt(3) >= '8';
	}

	/**
	 * Builds fresh maps on every call and scans the whole dungeon table, so the table's Dungeon
	 * objects must already be loaded. A dungeon with a different areaId is skipped and left
	 * unchanged, while a matching one has its own elite flag overwritten.
	 */
	public final void load(DataNode node, ObjectMap dungeonTable) {
		normalMaps = new ObjectMap();
		allMaps = new ObjectMap();
		eliteMaps = new ObjectMap();

		TextString key = new TextString();
		key.setValue("mapId");
		mapId = node.getInt(key);
		key.setValue("AreaId");
		areaId = node.getText(key);
		key.setValue("Name");
		name = node.getText(key);
		key.setValue("level");
		level = node.getInt(key);

		ObjectList dungeonKeys = dungeonTable.keys();

		key.setValue("desc");
		desc = node.getText(key);
		int count = dungeonTable.size();
		for (int i = 0; i < count; ++i) {
			Dungeon dungeon = (Dungeon) dungeonTable.getValue((TextString) dungeonKeys.get(i));
			if (dungeon.areaId.equalsText(areaId)) {
				if (isElite(dungeon.dunId.toInt())) {
					dungeon.elite = true;
					eliteMaps.putValue(dungeon.dunId, dungeon);
				} else {
					dungeon.elite = false;
					normalMaps.putValue(dungeon.dunId, dungeon);
				}
				allMaps.putValue(dungeon.dunId, dungeon);
			}
		}
	}
}
