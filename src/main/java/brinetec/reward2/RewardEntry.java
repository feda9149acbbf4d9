/*
 * Holds one reward record: its id text, the "|"-separated list of "type:value" items, a
 * description and two timestamps. It also maps item type keywords to the numeric codes used when
 * describing and claiming rewards.
 */
package brinetec.reward2;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RewardEntry extends Element {

	public TextString reward;
	public ObjectList rewardList = null;
	public int dateline;
	public TextString descText;
	public int endDateline;


	public RewardEntry() {
		rewardList = new ObjectList();
		descText = new TextString("");
	}
	/**
	 * Returns true when the id text begins with "e", which is how ids built from received-reward
	 * records are marked.
	 */
	public final boolean isExpired() {
		TextString s1 = new TextString("e");
		return reward.startsWith(s1);
	}

	/**
	 * Lower-cases the keyword before comparing, so "Gold" and "GOLD" both give 1; any keyword not
	 * in the list gives -1.
	 */
	public static final int parseRewardType(TextString text) {
		text = text.toLowerCase();
		TextString tmp = new TextString("diamond");
		if (text.equalsText(tmp)) {
			return 0;
		}
		tmp.setValue("gold");
		if (text.equalsText(tmp)) {
			return 1;
		}
		tmp.setValue("reputation");
		if (text.equalsText(tmp)) {
			return 2;
		}
		tmp.setValue("food");
		if (text.equalsText(tmp)) {
			return 3;
		}
		tmp.setValue("yueli");
		if (text.equalsText(tmp)) {
			return 4;
		}
		tmp.setValue("mana");
		if (text.equalsText(tmp)) {
			return 5;
		}
		tmp.setValue("soul");
		if (text.equalsText(tmp)) {
			return 6;
		}
		tmp.setValue("monball");
		if (text.equalsText(tmp)) {
			return 7;
		}
		tmp.setValue("gem");
		if (text.equalsText(tmp)) {
			return 8;
		}
		tmp.setValue("pet");
		if (text.equalsText(tmp)) {
			return 9;
		}
		tmp.setValue("vipexp");
		if (text.equalsText(tmp)) {
			return 10;
		}
		tmp.setValue("build");
		if (text.equalsText(tmp)) {
			return 11;
		}
		tmp.setValue("stuff");
		if (text.equalsText(tmp)) {
			return 12;
		}
		tmp.setValue("arti");
		if (text.equalsText(tmp)) {
			return 13;
		}
		tmp.setValue("orange");
		if (text.equalsText(tmp)) {
			return 14;
		}
		return -1;
	}

}
