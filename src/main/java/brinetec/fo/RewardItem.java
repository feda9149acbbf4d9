/*
 * One reward entry holding a type code, an amount and the lowercased key it came from.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class RewardItem extends Element
{
	public int type;
	public TextString itemName;
	public int count;

	public final void setReward(int type, int amount, TextString name)
	{
		this.type = type;
		this.count = amount;
		// Lowercasing means a "Gold" key is stored as "gold".
		this.itemName = name.toLowerCase();
	}
}
