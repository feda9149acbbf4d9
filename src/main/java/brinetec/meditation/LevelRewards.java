/*
 * Holds one level's id and the rewards for three to six matching slots.
 */
package brinetec.meditation;

import brinetec.base.Element;

//某个等级在相同进度的位置数为3~6时对应的奖励
public final class LevelRewards extends Element
{
	public int id;
	public RewardList reward3;
	public RewardList reward4;
	public RewardList reward5;
	public RewardList reward6;
	
}
