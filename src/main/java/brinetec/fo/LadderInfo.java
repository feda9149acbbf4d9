/*
 * Holds the player's ladder state and the ladder's tier table, both filled from server data nodes.
 * loadLevels rebuilds the tier list, sorts it by cup with LadderLevelComparator and reads the
 * cool-down pricing; loadState reads battle rewards, the current opponent, the attack history and
 * the player's own counters. currentLevel, levelFor and findLevelById read the tier list, so
 * loadLevels must run first for them to find anything, and computeHeight divides by the cdTimeUnit
 * that loadLevels reads.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.player.PlayerData2;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LadderInfo extends Element
{
	/**
	 * The constructor sets this to 120; neither load method changes it.
	 */
	public int timeLimit;
	public int times;
	public int buyTimes;
	public int cup;
	public int ladderId;
	public int lastAddDateline;
	public int shieldDateline;
	public int attackTimes;
	public int defenseTimes;
	/**
	 * Read as text from the "hasLadderIds" key of myLadder.
	 */
	public TextString ladderIds;
	public int cdDateline;
	
	/**
	 * Text from "isNPC"; loadState resets it to "0" whenever that key is absent.
	 */
	public TextString npcFlag;
	
	/**
	 * Replaced by a new object each time loadState sees an oppUser node, and left as it was
	 * otherwise.
	 */
	public OpponentUser opponent;
	
	/**
	 * These five values come from the ladderOther node in loadLevels; cdTimeUnit and cdFBPrice
	 * feed computeHeight.
	 */
	public int addTime;
	public int buyTimesMax;
	public int buyTimesFB;
	public int cdFBPrice;
	public int cdTimeUnit;
	
	public boolean autoRefresh;
	/**
	 * LadderLevel tiers, kept in the order of the sort that ends loadLevels.
	 */
	public ObjectList levels = null;
	/**
	 * AttackRecord objects keyed by the text of their "id" value.
	 */
	public ObjectRegistry attackRecords = null;
	
	public BattleRewards rewards = new BattleRewards();
	
	public LadderInfo() {
		super();
		
		this.levels = new ObjectList();
		this.attackRecords = new ObjectRegistry();
		this.autoRefresh = true;
		this.timeLimit = 120;
	} // end Constructor
	
	/**
	 * Charges cdFBPrice for each started cdTimeUnit, a ceiling division: with unit 60 and price 5,
	 * 130 gives 2 whole units (10) plus a started one (5) for 15, while 120 gives exactly 10. A
	 * cdTimeUnit of zero makes the integer division throw ArithmeticException.
	 */
	public final int computeHeight(int currentTime)
	{
		// each started time unit costs a full price
		int height = (currentTime / this.cdTimeUnit) * this.cdFBPrice;
		
		if (currentTime % this.cdTimeUnit > 0) {
			height += this.cdFBPrice;
		}
		
		return height;
	}

	/**
	 * Null when the tier list is empty or the player's cup is below every tier's threshold.
	 */
	public final LadderLevel currentLevel()
	{
		return levelFor(this.cup);
	}

	/** The tier that a cup count reaches, as currentLevel finds it for this.cup (an opponent's too). */
	public final LadderLevel levelFor(int cup)
	{
		int levelCount = this.levels.size();
		for (int i = 0; i < levelCount; i++) {
			LadderLevel level = (LadderLevel) this.levels.get(i);
			
			// A tier matches when the cup reaches it but not the next tier's threshold; with tiers
			// at 0, 100 and 300, a cup of 150 fails at the first tier (150 is not below 100) and
			// matches the second (150 is below 300).
			if (cup >= level.cup) {
				int index = i + 1;
				
				LadderLevel nextLevel = null;
				if (index < levelCount) {
					nextLevel = (LadderLevel) this.levels.get(index);
				}
				
				// The last tier has no next one, so any cup at or above its threshold returns it,
				// e.g. 500 with the tiers above.
				if (nextLevel == null || cup < nextLevel.cup) {
					return level;
				}
			}
		}
		
		// Reached when the list is empty or the cup is below the first tier's threshold, e.g. -5
		// with tiers starting at 0.
		return null;
	}

	/**
	 * Each section applies only when its key is present, so absent sections keep earlier values;
	 * npcFlag is the exception and falls back to "0". A null node changes nothing.
	 */
	public final void loadState(DataNode data)
	{
		if (data == null) return;
		
		TextString name = new TextString();
		
		// AttackReward
		name.setValue("AttackReward");
		if (data.has(name)) {
			DataNode object = data.getNode(name);
			if (object != null) {
				BattleRewards rewards = this.rewards;
				TextString key = new TextString();
				
				// Win
				key.setValue("Win");
				if (object.has(key)) {
					DataNode win = object.getNode(key);
					if (win != null) {
						// The win list is cleared only when a Win node arrives, and zero amounts
						// below are skipped, so a win that gives no gold adds no Gold entry.
						rewards.winRewards.clear();
						
						// cup
						key.setValue("cup");
						if (win.has(key)) {
							int amount = win.getInt(key);
							if (amount != 0) {
								RewardItem item = new RewardItem();
								item.setReward(3, amount, key);
								
								rewards.winRewards.add(item);
							}
						}
						
						// Gold
						key.setValue("Gold");
						if (win.has(key)) {
							int amount = win.getInt(key);
							if (amount != 0) {
								RewardItem item = new RewardItem();
								item.setReward(0, amount, key);
								
								rewards.winRewards.add(item);
							}
						}
						
						// exStone
						key.setValue("exStone");
						if (win.has(key)) {
							int amount = win.getInt(key);
							if (amount != 0) {
								RewardItem item = new RewardItem();
								item.setReward(1, amount, key);
								
								rewards.winRewards.add(item);
							}
						}
						
						// Orange
						key.setValue("Orange");
						if (win.has(key)) {
							int amount = win.getInt(key);
							if (amount != 0) {
								RewardItem item = new RewardItem();
								item.setReward(2, amount, key);
								
								rewards.winRewards.add(item);
							}
						}
					}
				}
				
				// Loss
				key.setValue("Loss");
				if (object.has(key)) {
					DataNode loss = object.getNode(key);
					if (loss != null) {
						// The loss list holds at most the cup entry, and it is added even when the
						// amount is zero.
						rewards.lossRewards.clear();
						
						// cup
						key.setValue("cup");
						if (loss.has(key)) {
							int amount = loss.getInt(key);
							
							RewardItem item = new RewardItem();
							item.setReward(3, amount, key);
							
							rewards.lossRewards.add(item);
						}
					}
				}
			}
		}
		
		// oppUser
		name.setValue("oppUser");
		if (data.has(name)) {
			DataNode object = data.getNode(name);
			if (object != null) {
				// A fresh object means keys missing from this node leave default values rather
				// than the previous opponent's values.
				this.opponent = new OpponentUser();
				OpponentUser opponent = this.opponent;
				TextString key = new TextString();
				
				// sId
				key.setValue("sId");
				if (object.has(key)) {
					opponent.serverId = object.getInt(key);
				}
				
				// uId
				key.setValue("uId");
				if (object.has(key)) {
					opponent.userId = object.getInt(key);
				}
				
				// uLv
				key.setValue("uLv");
				if (object.has(key)) {
					opponent.userLevel = object.getInt(key);
				}
				
				// XG
				key.setValue("XG");
				if (object.has(key)) {
					opponent.xgPoints = object.getInt(key);
				}
				
				// ZL
				key.setValue("ZL");
				if (object.has(key)) {
					opponent.zlPoints = object.getInt(key);
				}
				
				// cup
				key.setValue("cup");
				if (object.has(key)) {
					opponent.cup = object.getInt(key);
				}
				
				// uName
				key.setValue("uName");
				if (object.has(key)) {
					opponent.userName = object.getText(key);
				}
				
				// uAvatar
				key.setValue("uAvatar");
				if (object.has(key)) {
					opponent.avatar = object.getText(key);
				} else {
					// A missing avatar becomes the literal text "noavatar".
					opponent.avatar = new TextString("noavatar");
				}
				
				// pets
				key.setValue("pets");
				if (object.has(key)) {
					// Cleared only when the pets key exists; if the array itself is null the list
					// stays empty.
					opponent.pets.clear();
					DataArray array = object.getArray(key);
					if (array != null) {
						int count = array.size();
						for (int i = 0; i < count; i++) {
							DataNode petNode = array.getNode(i);
							if (petNode != null) {
								PlayerData2 pet = new PlayerData2();
								pet.readFrom(petNode);
								
								opponent.pets.add(pet);
							} else {
								// Null elements still take a slot, so each pet keeps the same
								// position as in the server array.
								opponent.pets.add((Object) null);
							}
						}
					}
				}
				
				// rsKills is only probed, its value is not read
				key.setValue("rsKills");
				object.has(key);
			}
		}
		
		// isNPC
		name.setValue("isNPC");
		if (data.has(name)) {
			this.npcFlag = data.getText(name);
		} else {
			this.npcFlag = new TextString("0");
		}
		
		// attack records (myLadderAttack)
		name.setValue("myLadderAttack");
		// Records are matched by id text: a known id reloads the existing object in place, a new
		// id registers a new record, and ids absent from this array stay in the registry.
		if (data.has(name)) {
			DataArray array = data.getArray(name);
			if (array != null) {
				int count = array.size();
				for (int i = 0; i < count; i++) {
					DataNode object = array.getNode(i);
					name.setValue("id");
					
					// the record's id becomes the registry key
					name = object.getText(name);
					
					AttackRecord record = null;
					record = (AttackRecord) this.attackRecords.getByKey(name);
					
					if (record == null) {
						record = new AttackRecord();
						record.load(object);
						
						this.attackRecords.register(record, name);
					} else {
						record.load(object);
					}
				}
			}
		}
		
		// myLadder
		name.setValue("myLadder");
		// The player's own counters; cup here is what currentLevel looks up.
		if (data.has(name)) {
			DataNode object = data.getNode(name);
			if (object != null) {
				// times
				name.setValue("times");
				if (object.has(name)) {
					this.times = object.getInt(name);
				}
				
				// buyTimes
				name.setValue("buyTimes");
				if (object.has(name)) {
					this.buyTimes = object.getInt(name);
				}
				
				// cup
				name.setValue("cup");
				if (object.has(name)) {
					this.cup = object.getInt(name);
				}
				
				// ladderId
				name.setValue("ladderId");
				if (object.has(name)) {
					this.ladderId = object.getInt(name);
				}
				
				// lastAddDateline
				name.setValue("lastAddDateline");
				if (object.has(name)) {
					this.lastAddDateline = object.getInt(name);
				}
				
				// shieldDateline
				name.setValue("shieldDateline");
				if (object.has(name)) {
					this.shieldDateline = object.getInt(name);
				}
				
				// attackTimes
				name.setValue("attackTimes");
				if (object.has(name)) {
					this.attackTimes = object.getInt(name);
				}
				
				// defenseTimes
				name.setValue("defenseTimes");
				if (object.has(name)) {
					this.defenseTimes = object.getInt(name);
				}

				// hasLadderIds
				name.setValue("hasLadderIds");
				if (object.has(name)) {
					this.ladderIds = object.getText(name);
				}
				
				// cdDateline
				name.setValue("cdDateline");
				if (object.has(name)) {
					this.cdDateline = object.getInt(name);
				}
			}
		}
	}
	
	/**
	 * Linear search in list order that returns the first tier with this id, or null if none has
	 * it.
	 */
	public final LadderLevel findLevelById(int ladderId)
	{
		int count = this.levels.size();
		for (int i = 0; i < count; i++) {
			LadderLevel level = (LadderLevel) this.levels.get(i);
			if (level.ladderId == ladderId) {
				return level;
			}
		}
		
		return null;
	}
	
	/**
	 * The tier list is rebuilt only when a "ladder" array is present; each array element adds one
	 * tier, in server order, before the sort.
	 */
	public final void loadLevels(DataNode data)
	{
		if (data == null) return;
		
		TextString name = new TextString("ladder");
		if (data.has(name)) {
			// levels
			DataArray array = data.getArray(name);
			if (array != null) {
				// clear previous levels
				this.levels.clear();
				
				// ladder
				int count = array.size();
				for (int i = 0; i < count; i++) {
					DataNode object = array.getNode(i);

					// A null element still adds a tier, left with default field values.
					LadderLevel level = new LadderLevel();
					if (object != null) {
						// ladderId
						name.setValue("ladderId");
						if (object.has(name)) {
							level.ladderId = object.getInt(name);
						}
						
						// cup
						name.setValue("cup");
						if (object.has(name)) {
							level.cup = object.getInt(name);
						}
						
						// GoldSearch
						name.setValue("GoldSearch");
						if (object.has(name)) {
							level.goldSearch = object.getInt(name);
						}
						
						// exStone
						name.setValue("exStone");
						if (object.has(name)) {
							level.exStone = object.getInt(name);
						}
						
						// Gold
						name.setValue("Gold");
						if (object.has(name)) {
							level.gold = object.getInt(name);
						}
						
						// Orange
						name.setValue("Orange");
						if (object.has(name)) {
							level.orange = object.getInt(name);
						}
						
						// name
						name.setValue("name");
						if (object.has(name)) {
							level.name = object.getText(name);
						}
					}
					
					this.levels.add(level);
				} // next count
				
				// sort levels
				LadderLevelComparator comparator = new LadderLevelComparator();
				// Sorting after every tier is added gives levelFor tiers ordered by cup threshold,
				// which its next-tier test relies on.
				Sorter.sort(this.levels, comparator, false);
			}
		}
		
		// ladderOther
		name.setValue("ladderOther");
		// Each pricing value is set only when its key exists, so a missing cdTimeUnit stays at its
		// earlier value, zero on a new object.
		if (data.has(name)) {
			DataNode object = data.getNode(name);
			if (object != null) {
				// AddTime
				name.setValue("AddTime");
				if (object.has(name)) {
					this.addTime = object.getInt(name);
				}
				
				// buyTimesMax
				name.setValue("buyTimesMax");
				if (object.has(name)) {
					this.buyTimesMax = object.getInt(name);
				}
				
				// buyTimesFB
				name.setValue("buyTimesFB");
				if (object.has(name)) {
					this.buyTimesFB = object.getInt(name);
				}
				
				// cdFBPrice
				name.setValue("cdFBPrice");
				if (object.has(name)) {
					this.cdFBPrice = object.getInt(name);
				}
				
				// cdTimeUnit
				name.setValue("cdTimeUnit");
				if (object.has(name)) {
					this.cdTimeUnit = object.getInt(name);
				}
			}
		}
	}
}
