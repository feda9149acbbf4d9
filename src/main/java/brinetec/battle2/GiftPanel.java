/*
 * Parses a fight's gift reply and holds reward state. readGift copies fixed integer fields from a
 * DataNode into a GiftEntry. When isWS is 1, it also spends one dungeon-experience bonus use from
 * the shared wish state. It records each giftStuff id/count pair both in the entry's map and in
 * the shared gift store. setReward stores a positive reward's level, table id and cycle, marks the
 * panel active and opens dialog scene 7.
 */
package brinetec.battle2;

import brinetec.combat.BaseState;
import brinetec.data.DataNode;
import brinetec.config.GameState2;
import brinetec.text4.TextLookup;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.worship.WorshipData;

public final class GiftPanel extends BaseState {
	public ObjectMap giftList = null;
	public ObjectList heldGift = null;
	public ItemSlot rewardAsset;
	public int rewardId;
	public int cycle;
	public int rewardLevel;
	public GameState2 gameData = (GameState2) null;
	public boolean claimed;
	public int active;

	public GiftPanel() {
		// heldGift holds the pieces of text 1050355, split at each '|'.
		this.heldGift = TextLookup.getTextById(1050355).split('|');

		// cycle and rewardLevel stay -1 until setReward receives a positive reward.
		this.cycle = -1;
		this.rewardLevel = -1;
		this.giftList = new ObjectMap();
		this.claimed = false;
		this.gameData = GameState2.getInstance();
		this.active = 0;
	}

	public static void readGift(DataNode gameConf, GiftEntry data) {
		GameState2 gameData = GameState2.getInstance();
		TextString fieldName = new TextString();

		fieldName.setValue("YueLi");
		data.yueLi = gameConf.getInt(fieldName);

		fieldName.setValue("exp");
		data.exp = gameConf.getInt(fieldName);

		fieldName.setValue("Amt");
		data.amount = gameConf.getInt(fieldName);

		fieldName.setValue("FBAmt");
		data.freeBattleAmt = gameConf.getInt(fieldName);

		fieldName.setValue("actExp");
		// When actExp is absent, the entry keeps its current value, which is 0 for a new
		// GiftEntry.
		if (gameConf.contains(fieldName))
			data.actExp = gameConf.getInt(fieldName);

		fieldName.setValue("isWS");
		int val = gameConf.getInt(fieldName);
		if (val == 1) {
			// isWs gets the ratio that applies before this use is spent.
			data.isWs = gameData.wishState.getDungeonExpRatio();
			WorshipData wish = gameData.wishState;

			// 消耗一次副本经验加成次数，不低于 0
			--wish.dunExpTimes;

			if (gameData.wishState.dunExpTimes < 0) {
				gameData.wishState.dunExpTimes = 0;
			}
		}
		fieldName.setValue("giftStuff");
		DataNode giftStuffData = gameConf.getChild(fieldName);

		// A new map always replaces data.giftStuff, so a reply with no giftStuff child leaves an
		// empty map.
		ObjectMap giftStuffMap = new ObjectMap();

		if (giftStuffData != null) {
			ObjectList fieldIt = giftStuffData.keys();

			int giftStuffArrayCount = fieldIt.size();
			for (int i = 0; i < giftStuffArrayCount; i++) {
				TextString key = (TextString) fieldIt
						.get(i);

				TextString value = giftStuffData.getText(key);

				giftStuffMap.putValue(key, value);

				// Both the key and the value are parsed as integers; for example, "1001":"3" adds
				// 3 of id 1001 to giftStore.
				int id = key.toInt();
				int no = value.toInt();
				gameData.giftStore.add(id, no);
			}
		}

		data.giftStuff = giftStuffMap;
	}

	public final void setReward(int reward, int cycle) {
		// A reward of 0 or below changes nothing. Otherwise the level is reward / 100; for
		// example, 305 gives level 3.
		if (reward > 0) {
			this.rewardLevel = (reward / 100);
			this.rewardId = this.gameData.rewardTable
					.lookup(reward);
			this.cycle = cycle;
			this.active = 1;
			this.gameData.dialogLayer.createScene(7, 1, false);
		}
	}
}
