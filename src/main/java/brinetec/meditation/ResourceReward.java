package brinetec.meditation;

import brinetec.base.Element;

//奖励资源: 类型(0魂魄 1元宝 2月利 3威望)和数量
public final class ResourceReward extends Element
{
	/**
	 * Values 0 to 3 match the four name keys accepted by RewardList.parseRewards.
	 */
	public int kind;
	public int amount;
	
}
