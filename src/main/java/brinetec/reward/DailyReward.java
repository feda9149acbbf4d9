package brinetec.reward;

import brinetec.base.Element;
import brinetec.config.GameState;

// 每日返利条目
public final class DailyReward extends Element
{

    public int date; // Date
    public int amount; // Amount

    /**
     * 获得返利金额
     */
    public final int getRewardAmount()
    {
        GameState gameState = GameState.getInstance();
        // Rounds down: amount 333 at rate 30 gives 99.
        return this.amount * gameState.seedData.rewardRate / 100;
    }
}
