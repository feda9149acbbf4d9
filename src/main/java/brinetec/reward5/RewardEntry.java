/*
 * One reward in the daily schedule: its position, kind and amount, as parseConfig fills them.
 */
package brinetec.reward5;

import brinetec.base.Element;

/**
 * 每日签到-奖励
 */
public final class RewardEntry extends Element {

    public int index;
    public int rewardType; // 0 money, 1 FBMoney, 2 reputation
    public int amount;

}
