package brinetec.battle8;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.companion.Item;
import brinetec.pet.ConfigKeys;
import brinetec.util.TextString;

public final class UnitData {
	public int level;

	public int baseHeight;

	public int width;

	public int height;

	public int x;

	public TextString name;

	public int layer;

	public int configId;

	public int scale;

	/** The place of a summoned unit's data in its summoner's list; 0 for the first. */
	public int index;

	/**
	 * Looks up the pet type table by configId, so configId must be loaded first.
	 */
	public final Item getTemplate() {
		return GameState2.getInstance().petTable.roster.getPetById(configId);
	}

	/**
	 * Copies width to hitCount, x to maxHp and height to hp.
	 */
	public final void applyTo(Battler panel) {
		panel.hitCount = width;
		panel.maxHp = x;
		panel.hp = height;
	}

	/**
	 * If the HP, HPMax or JueZhaoId key is missing, that field keeps its previous value (0 on a
	 * new object). baseHeight copies height whether or not HP was present.
	 */
	public final void load(DataNode node) {
		name = node.getText(ConfigKeys.getName());
		layer = node.getInt(ConfigKeys.getLevel());
		configId = node.getInt(ConfigKeys.getResId());
		width = node.getInt(ConfigKeys.getQiShi());

		TextString key = ConfigKeys.getHP();
		if (node.has(key)) {
			height = node.getInt(key);
		}
		baseHeight = height;

		key = ConfigKeys.getHPMax();
		if (node.has(key)) {
			x = node.getInt(key);
		}

		key = ConfigKeys.getJueZhaoId();
		if (node.has(key)) {
			scale = node.getInt(key);
		}

		key = ConfigKeys.getZhiYeId();
		if (node.has(key)) {
			level = node.getInt(key);
		} else {
			// Relies on configId read above. Without a ZhiYeId key, level comes from the template.
			level = getTemplate().template.profession;
		}
	}
}
