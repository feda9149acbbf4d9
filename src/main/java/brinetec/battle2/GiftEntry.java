package brinetec.battle2;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

/**
 * Filled by GiftPanel.readGift. giftStuff maps item id text to count text.
 */
public final class GiftEntry extends Element {
	public int amount;
	public int count;
	public int yueLi;
	public int exp;
	public int freeBattleAmt;
	public int isWs;
	public int actExp;
	public ObjectMap giftStuff = null;
	/** The money and reputation of a fight result (result2.StatsScreen reads them from the reply). */
	public int money;
	public int reputation;

	public GiftEntry() {
		super();
		this.giftStuff = new ObjectMap();
	}
}
