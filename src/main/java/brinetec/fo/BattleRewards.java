/*
 * Groups the reward lists of a ladder battle: winRewards and lossRewards are filled by
 * LadderInfo.loadState, while loadRewards rebuilds rewards from one flat node. Each entry is a
 * RewardItem whose type code follows the key it came from: 0 for Gold, 1 for exStone, 2 for Orange
 * and 3 for cup.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class BattleRewards extends Element
{
	
	public ObjectList winRewards = null;
	
	public ObjectList lossRewards = null;
	
	public ObjectList rewards = null;

	/**
	 * All three lists are created here, so loaders can clear and add without null checks.
	 */
	public BattleRewards() {
		super();
		
		this.winRewards = new ObjectList();
		this.lossRewards = new ObjectList();
		this.rewards = new ObjectList();
	} // end Constructor
	
	/**
	 * The list is cleared first, so only keys in this node survive; entries come in the order cup,
	 * Gold, exStone, Orange, and a zero amount is still added, unlike the win list in
	 * LadderInfo.loadState.
	 */
	public final void loadRewards(DataNode data)
	{
		if (data == null) return;
		
		TextString name = new TextString();
		
		// clear previous rewards
		this.rewards.clear();
		
		// cup
		name.setValue("cup");
		if (data.has(name)) {
			int amount = data.getInt(name);
			
			RewardItem item = new RewardItem();
			item.setReward(3, amount, name);
			
			this.rewards.add(item);
		}
		
		// Gold
		name.setValue("Gold");
		if (data.has(name)) {
			int amount = data.getInt(name);
			
			RewardItem item = new RewardItem();
			item.setReward(0, amount, name);
			
			this.rewards.add(item);
		}
		
		// exStone
		name.setValue("exStone");
		if (data.has(name)) {
			int amount = data.getInt(name);
			
			RewardItem item = new RewardItem();
			item.setReward(1, amount, name);
			
			this.rewards.add(item);
		}
		
		// Orange
		name.setValue("Orange");
		if (data.has(name)) {
			int amount = data.getInt(name);
			
			RewardItem item = new RewardItem();
			item.setReward(2, amount, name);
			
			this.rewards.add(item);
		}
	}
}
