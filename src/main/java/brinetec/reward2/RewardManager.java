/*
 * Keeps one shared list of reward entries fed by two server responses: a plain reward list whose
 * ids are copied as given, and a received-reward list whose ids get an "e" prefix. Each loader
 * first drops only its own kind of entry, so both kinds coexist in the list that the reward scene
 * scrolls through. The received loader also turns every item into readable text and appends it to
 * the description after a "|".
 */
package brinetec.reward2;

import brinetec.base.Element;
import brinetec.building.TextLookup;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RewardManager extends Element {

	public boolean active;


	/**
	 * Shared by reference with the scene's scroll area, and removed from directly by panels after
	 * a claim or once an end time has passed.
	 */
	public ObjectList entries = null;
	public RewardManager() {

		entries = new ObjectList();
	}
	/**
	 * Old entries without the "e" prefix are removed even when the array is null; the result is
	 * false only for a null array, and an empty array still returns true.
	 */
	public final boolean loadRewards(DataArray de) {
		//删除旧数据
		int count = entries.size();
		// Walks backwards so removeAt does not shift indexes still to be visited.
		for (int i = count - 1; i >= 0; i--) {
			if (!((RewardEntry)entries.get(i)).isExpired()) {
				entries.removeAt(i);
			}
		}
		//解析新数据
		if (de != null) {
			int count1 = de.size();
			if (count1 > 0) {
				for (int i1 = 0; i1 < count1; i1++) {
					DataNode dn = de.getNode(i1);
					RewardEntry reward = new RewardEntry();
					TextString tmp = new TextString("id");
					reward.reward = dn.getString(tmp);
					tmp.setValue("reward");
					// The reward string is split on '|' into item strings, e.g. "gold:50000|gem:3"
					// gives two items.
					reward.rewardList = dn.getString(tmp).split('|');
					tmp.setValue("desc");
					reward.descText = dn.getString(tmp);
					tmp.setValue("dateline");
					// Only dateline is read here; endDateline stays zero for these entries.
					reward.dateline = dn.getInt(tmp);
					entries.add(reward);
				}
			}
			return true;

		}
		return false;
	}
	/**
	 * Mirrors loadRewards but removes the "e" entries instead and rebuilds them, with ids formed
	 * as "e" plus rId, so rId 42 becomes "e42".
	 */
	public final boolean loadReceivedRewards(DataArray de) {
		//删除旧数据
		int count = entries.size();
		for (int i = count - 1; i >= 0; i--) {
			if (((RewardEntry)entries.get(i)).isExpired()) {
				entries.removeAt(i);
			}
		}
		//解析新数据
		if (de != null) {
			int count1 = de.size();
			if (count1 > 0) {
				for (int i = 0; i < count1; i++) {
					DataNode object1 = de.getNode(i);
					RewardEntry reward = new RewardEntry();
					TextString dateline = new TextString("rId");
					int n = object1.getInt(dateline);
					reward.reward = new TextString("e");
					reward.reward = reward.reward.appendInt(n);
					dateline.setValue("reward");
					reward.rewardList = object1.getString(dateline).split('|');
					dateline.setValue("rewardDesc");
					reward.descText = object1.getString(dateline);
					TextString rewardDescAppendText = new TextString();
					// Each item must hold a colon with a value after it, since index 1 of the
					// split is read without a check; types that parseRewardType rejects add no
					// text of their own.
					int m = reward.rewardList.size();
					for (int l = 0; l < m; l++) {
						ObjectList subList = ((TextString)reward.rewardList.get(l)).split(':');
						int rewardEntryType = RewardEntry.parseRewardType(((TextString)subList.get(0)));
						TextString rewardText = (TextString)subList.get(1);
						// A separator is put between items once some text exists.
						if (rewardDescAppendText.length() > 0) {
							rewardDescAppendText = rewardDescAppendText.appendString("\uff0c ");
						}
						//按奖励类型拼接描述
						switch (rewardEntryType) {
							case 0: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922063));
								break;
							}
							case 1: {
								// Gold is shown in units of ten thousand with integer division, so
								// "gold:250000" reads as 25 and anything under 10000 as 0.
								int goldIn10k = (rewardText.toInt() / 10000);
								rewardDescAppendText = rewardDescAppendText.appendInt(goldIn10k);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922092));
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922044));
								break;
							}
							case 2: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922058));
								break;
							}
							case 3: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922110));
								break;
							}
							case 4: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922100));
								break;
							}
							case 5: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922046));
								break;
							}
							case 6: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922009));
								break;
							}
							case 7: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922018));
								break;
							}
							case 8: {
								int num = rewardText.toInt();
								rewardDescAppendText = rewardDescAppendText.append2(GameState2.getInstance().buildingNameTable.getName(num));
								break;
							}
							// Pet value is "id,count": the template's placeholder1 is filled with
							// the name looked up for the id, and placeholder0 with the count after
							// it is reparsed as an int.
							case 9: {
								GameState2 game = GameState2.getInstance();
								TextString template = TextTable.getText(922139);
								ObjectList parts = rewardText.split(',');
								int petId = ((TextString)parts.get(0)).toInt();
								TextString name = game.buildingNameTable.getName(petId);
								TextString rewardDescStr = template.replaceAll(game.placeholder1, name);
								TextString ajTextString = TextString.ofInt(((TextString)parts.get(1)).toInt());
								TextString quan = rewardDescStr.replaceAll(game.placeholder0, ajTextString);
								rewardDescAppendText = rewardDescAppendText.append2(quan);
								break;
							}
							case 10: {
								//vipExp
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922138));
								break;
							}
							case 11: {
								GameState2 game = GameState2.getInstance();
								rewardDescAppendText = rewardDescAppendText.append2(TextLookup.getText(969225)).appendString(" ");
								int num = rewardText.toInt();
								rewardDescAppendText = rewardDescAppendText.append2(game.buildingNameTable.getName(num));
								break;
							}
							// Stuff value is "itemId,count"; the name looked up for the id is
							// followed by "+" and the count text as given.
							case 12: {
								GameState2 game = GameState2.getInstance();
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922146)).appendString(" ");
								ObjectList datas = rewardText.split(',');
								int itemId = ((TextString)datas.get(0)).toInt();
								rewardDescAppendText = rewardDescAppendText.append2(game.buildingNameTable.getName(itemId));
								rewardDescAppendText = rewardDescAppendText.appendString("+");
								rewardDescAppendText = rewardDescAppendText.append2((TextString)datas.get(1));
								break;
							}
							case 13: {
								GameState2 game = GameState2.getInstance();
								TextString makeText3 = TextTable.getText(922049).appendString(" ");
								// Only the first comma field is used as the id.
								int artiId = ((TextString)rewardText.split(',').get(0)).toInt();
								rewardDescAppendText = rewardDescAppendText.append2(makeText3.append2(game.buildingNameTable.getName(artiId)));
								break;
							}
							case 14: {
								rewardDescAppendText = rewardDescAppendText.append2(rewardText);
								rewardDescAppendText = rewardDescAppendText.append2(TextTable.getText(922147));
								break;
							}
						}
					}
					// The stored description becomes the server text, a "|", then the composed
					// item text.
					reward.descText = reward.descText.appendString("|");
					reward.descText = reward.descText.append2(rewardDescAppendText);
					dateline.setValue("endDateline");
					// endDateline is read only for these entries; the panel counts down to it and
					// drops the entry once it has passed.
					reward.endDateline = object1.getInt(dateline);
					entries.add(reward);
				}
			}
			return true;
		}
		return false;
	}

}
