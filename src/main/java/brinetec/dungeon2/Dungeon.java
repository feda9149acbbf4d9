/*
 * Loads one dungeon record from a data node: its header fields, its enemy list and its Reward.
 * load fills enemies and enemyLevels from the "Enemys" text, and buildEnemyList later turns them
 * into a nine-position list, so load must run first.
 */
package brinetec.dungeon2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.battle7.EnemyUnit;
import brinetec.pet.Layout;
import brinetec.pet.StoreUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class Dungeon extends Element {
	public TextString dunId;

	public TextString dunName;

	public int dunLevel;

	public int exp;

	public ObjectMap enemies = null;

	public Layout enemyLevels;

	public boolean elite;

	public Reward reward;

	public TextString areaId;

	public TextString dialog;

	public int heroId;

	public int nameId;

	public Dungeon() {
		enemies = new ObjectMap();
		enemyLevels = new Layout();
	}

	/**
	 * Reads positions 0 to 8 of enemyLevels. For each positive value it looks up the enemy stored
	 * under that key, and other positions are left unset.
	 */
	public final ObjectList buildEnemyList() {
		ObjectList list = new ObjectList();
		list.setSize(9);
		for (int i = 0; i < 9; ++i) {
			int level = enemyLevels.getSlot(i);
			if (level > 0) {
				Object enemy = StoreUtil.loadObject(enemies, level);
				list.set(i, enemy);
			}
		}
		return list;
	}

	/**
	 * enemyTable must already hold EnemyUnit objects keyed by enemy id. Reward reads its own keys
	 * from the same node.
	 */
	public final void load(DataNode node, ObjectMap enemyTable) {
		TextString key = new TextString();
		key.setValue("AreaId");
		areaId = node.getText(key);
		key.setValue("DunId");
		dunId = node.getText(key);
		key.setValue("Name");
		dunName = node.getText(key);
		key.setValue("DunLevel");
		dunLevel = node.getInt(key);
		key.setValue("Exp");
		exp = node.getInt(key);
		key.setValue("HeroId");
		heroId = node.getInt(key);
		key.setValue("NameId");
		nameId = node.getInt(key);
		key.setValue("Dialog");
		dialog = node.getText(key);
		key.setValue("Enemys");

		// Each '|' entry needs an id and a number separated by a comma. The entry's 1-based place
		// becomes its key, so "A,3|B,5" stores A under "1" and B under "2". Each number goes to
		// setSlot together with that place.
		ObjectList enemyList = node.getText(key).split('|');
		int count = enemyList.size();
		for (int i = 0; i < count; ++i) {
			ObjectList parts = ((TextString) enemyList.get(i)).split(',');

			TextString enemyId = (TextString) parts.get(0);
			int level = ((TextString) parts.get(1)).toInt();

			EnemyUnit enemy = (EnemyUnit) enemyTable.getValue(enemyId);
			int slot = i + 1;

			enemies.putValue(TextString.ofInt(slot), enemy);
			enemyLevels.setSlot(level, slot);
		}

		reward = new Reward();
		reward.load(node);
	}
}
