/*
 * Holds a player's level schedule. loadConfig reads the creation level, creation time and draw
 * count, and loadLevels appends one LevelEntry per stage node. findCurrentLevel chooses the active
 * stage from counter 9 and the days passed since creation. The getters read that stage, giving 0
 * or an empty list when there is none. toDay makes day numbers by shifting seconds by the hour
 * time-zone offset and dividing by a day.
 */
package brinetec.schedule;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LevelSchedule extends Element {

	/**
	 * gemsEnabled is true when StoreUtil.isNullOrEmpty accepts the config's gems text. It is also
	 * true by default before any config is loaded.
	 */
	public boolean gemsEnabled;

	public int drawTimes;

	public int createDateline;

	public int createLevel;

	public ObjectList levels;

	/**
	 * The village's schedule hint: the level of the last stage entered and the experience the
	 * player had then (0 before any), and whether that stage was the first one seen.
	 */
	public int lastStage;

	public int lastExp;

	public boolean firstTime;

	/**
	 * For example, offset 8 and second 57600 give (28800 + 57600) / 86400 = 1.
	 */
	public static int toDay(int second) {
		return (GameState2.getInstance().timeZoneOffset * 3600 + second) / 86400; // 60*60*24
	}

	/**
	 * The level that an amount of experience reaches: each level is left at its cap in the level
	 * table (GameState2.levels, the experience gathered since level 1), counted from level 1; an
	 * empty table gives 1.
	 */
	public static int levelOf(int exp) {
		brinetec.config.FeatureStates.Levels table = GameState2.getInstance().levels;
		int level = 1;
		int cap = table.energyCap(level);
		// The loop stops at a zero cap, at the last level in the table, or when exp is below the
		// cap. For example, caps 100, 250, 400 and exp 120 give level 2.
		while (cap > 0 && exp >= cap && level < table.caps.size()) {
			level++;
			cap = table.energyCap(level);
		}
		return level;
	}

	public final int getRemainingDays() {
		LevelEntry levelEntry = this.findCurrentLevel();
		int remainingDays;
		if (levelEntry == null) {
			remainingDays = 0;
		} else {
			GameState2 state = GameState2.getInstance();
			int createDay = LevelSchedule.toDay(this.createDateline);
			int currentDay = LevelSchedule.toDay(state.scrollX);
			// For example, a day value of 7, creation on day 100 and today on day 103 leave 7 - 3
			// = 4. The result goes negative once more days than that have passed.
			remainingDays = levelEntry.day - (currentDay - createDay);
		}
		return remainingDays;
	}

	/**
	 * Entries are appended to levels, never cleared, so each call adds to the stages already
	 * loaded. A null node still adds an entry with every field left at its default.
	 */
	public final void loadLevels(DataArray array) {
		if (array != null) {
			int count = array.size();
			for (int i = 0; i < count; i++) {
				LevelEntry levelEntry = new LevelEntry();
				DataNode node = array.getNode(i);
				if (node != null) {
					TextString key = new TextString();
					key.setValue("Level");
					levelEntry.level = node.getInt(key);
					key.setValue("FBPrice");
					levelEntry.fbPrice = node.getInt(key);
					key.setValue("Day");
					levelEntry.day = node.getInt(key);
					key.setValue("Times");
					levelEntry.times = node.getInt(key);
					key.setValue("Desc");
					levelEntry.desc = node.getText(key);
					key.setValue("Gems");
					TextString gemsStr = node.getText(key);
					// 以'|'分隔，每项取':'之前的宝石ID
					ObjectList gemSplit = gemsStr.split('|');
					levelEntry.gems = new IntList();
					int gemCount = gemSplit.size();
					for (int gi = 0; gi < gemCount; gi++) {
						TextString gemInfo = (TextString) gemSplit.get(gi);
						// 58 is the char code of ':', so "101:2|205:1" gives the gems list [101,
						// 205].
						int gemId = gemInfo.substring(0, gemInfo.firstIndexOfChar(58))
								.toInt();
						levelEntry.gems.add(gemId);
					}
					key.setValue("LevelEnd");
					levelEntry.levelEnd = node.getInt(key);
				}
				this.levels.add(levelEntry);
			}
		}
	}

	public final void loadConfig(DataNode node) {
		if (node != null) {
			TextString key = new TextString();
			key.setValue("createLevel");
			this.createLevel = node.getInt(key);
			key.setValue("createDateline");
			this.createDateline = node.getInt(key);
			key.setValue("drawTimes");
			this.drawTimes = node.getInt(key);
			key.setValue("gems");
			if (StoreUtil.isNullOrEmpty(node.getText(key))) {
				this.gemsEnabled = true;
			} else {
				this.gemsEnabled = false;
			}
		}
	}

	/**
	 * The stages are walked in list order. A non-last stage is a candidate when counter 9 is at or
	 * above its level and createLevel is at or below its level or below the next stage's level. A
	 * candidate is chosen if counter 9 is still below the next level, or if no more than its day
	 * value has passed since creation. An empty list returns null.
	 */
	public final LevelEntry findCurrentLevel() {
		GameState2 g = GameState2.getInstance();
		int playerLevel = g.getCounter(9);
		LevelEntry currentLevel = null;
		int levelListSize = this.levels.size();
		for (int i = 0; i < levelListSize; i++) {
			LevelEntry currentLevelEntry = (LevelEntry) this.levels.get(i);
			int nextIndex = i + 1;
			if (nextIndex < levelListSize) {
				LevelEntry nextLevelEntry = (LevelEntry) this.levels
						.get(nextIndex);
				if (playerLevel >= currentLevelEntry.level
						&& (this.createLevel <= currentLevelEntry.level || this.createLevel < nextLevelEntry.level)) {
					if (playerLevel < nextLevelEntry.level) {
						currentLevel = currentLevelEntry;
						break;
					}
					int createDay = LevelSchedule.toDay(this.createDateline);
					int currentDay = LevelSchedule.toDay(g.scrollX);
					if (currentDay - createDay <= currentLevelEntry.day) {
						currentLevel = currentLevelEntry;
						break;
					}
				}
			} else {
				// 未命中时返回最后一级
				currentLevel = currentLevelEntry;
			}
		}
		return currentLevel;
	}

	public final int getTimes() {
		LevelEntry levelEntry = this.findCurrentLevel();
		int times;
		if (levelEntry == null) {
			times = 0;
		} else {
			times = levelEntry.times;
		}
		return times;
	}

	public final int getFbPrice() {
		LevelEntry levelEntry = this.findCurrentLevel();
		int fbPrice;
		if (levelEntry == null) {
			fbPrice = 0;
		} else {
			fbPrice = levelEntry.fbPrice;
		}
		return fbPrice;
	}

	/**
	 * This returns the entry's own gems list, so changes to it change the stored stage.
	 */
	public final IntList getGems() {
		LevelEntry levelEntry = this.findCurrentLevel();
		IntList list;
		if (levelEntry == null) {
			list = new IntList();
		} else {
			list = levelEntry.gems;
		}
		return list;
	}

	public LevelSchedule() {
		this.levels = null;
		this.gemsEnabled = true;
		this.levels = new ObjectList();
	}
}
