package brinetec.reward;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;

// 每日返利条目
public final class DailyReward extends Element
{

    public int date; // Date
    public int amount; // Amount

    // Day of the sign-in run this entry is for, from 0.
    public int dayIndex;
    public boolean claimed;

    // What the day gives; village bonus entries carry coinAmount only.
    public int coins;
    public int food;
    public int wood;
    public int stone;
    public int gems;
    public int potions;
    public int items;
    public int coinAmount;
    public int gemAmount;
    public int stoneAmount;
    public int energyAmount;
    public int ticketAmount;
    public int expAmount;
    public int honorAmount;

    /**
     * 获得返利金额
     */
    public final int getRewardAmount()
    {
        GameState2 gameState = GameState2.getInstance();
        // Rounds down: amount 333 at rate 30 gives 99.
        return this.amount * gameState.seedData.rewardRate / 100;
    }
}
