/*
 * Keeps the reward event's schedule. loadConfig reads the rate, settlement end time, description
 * and claimed flag. rebuildEntries lays out one DailyReward per day and fills in the server
 * amounts, and getTotalAmount sums the scaled amounts. RewardScreen checks the claimed flag before
 * claiming, and sendClaimRequest sets it before sending message 8301. DailyReward.getRewardAmount
 * reads rewardRate through GameState2's seedData, which the other classes treat as this schedule.
 */
package brinetec.reward;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.rewardparse.RewardParser;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 活动数据
public final class RewardSchedule extends Element
{
    public boolean isReward; // collection, whether reward collected
    public int settlementEndTime;
    public int rewardRate;
    public TextString desc;
    public ObjectRegistry dailyEntries = null;

    public RewardSchedule()
    {
        this.dailyEntries = new ObjectRegistry();
    }

    /**
     * 奖励总额
     */
    public final int getTotalAmount()
    {
        // Each entry is scaled and truncated on its own before it is added, so with rate 50 two
        // amounts of 3 give 1 + 1 = 2, not 3; an empty registry gives 0.
        int totalAmount = 0;

        int size = this.dailyEntries.list.size();
        for (int i = 0; i < size; ++i)
        {
            DailyReward dailyReward = (DailyReward) this.dailyEntries.getAt(i);
            totalAmount += dailyReward.getRewardAmount();
        }
        return totalAmount;
    }


    public final void rebuildEntries(ObjectList entries)
    {
        GameState2 gameState = GameState2.getInstance();
        int openingTime = gameState.openingTimeState.shoppingRange.getMin();
        // Whole days between the opening time and the settlement end. A span of 259200 seconds
        // gives 3, and an end at or before the opening gives no days.
        int totalDays = (this.settlementEndTime - openingTime) / 86400;

        // Clearing first drops the entries of an earlier build, so days are not registered twice.
        this.dailyEntries.clear();

        for (int i = 0; i < totalDays; ++i)
        {
            DailyReward dailyReward = new DailyReward();

            // Days are keyed by the decimal string of their start second, so an opening of 1000
            // gives the keys "1000", "87400", "173800".
            dailyReward.date = 86400 * i + openingTime;
            TextString dateStr = TextString.ofInt(dailyReward.date);

            this.dailyEntries.register(dailyReward, dateStr);
        }

        int size = entries.size();
        for (int i = 0; i < size; ++i)
        {
            DailyReward dailyReward = (DailyReward) entries.get(i);
            TextString dateStr = TextString.ofInt(dailyReward.date);

            // Only server entries whose date falls exactly on a day start are copied. Other
            // entries are dropped, unmatched days keep amount 0, and a repeated date leaves the
            // later amount.
            if (this.dailyEntries.containsKey(dateStr))
            {
                DailyReward entry = (DailyReward) this.dailyEntries.getByKey(dateStr);
                entry.amount = dailyReward.amount;
            }
        }
    }


    /**
     * 加载配置
     */
    public final void loadConfig(DataNode data)
    {
        // The entries are cleared even when data is null, and the other fields then keep their old
        // values.
        this.dailyEntries.clear();
        if (data != null) {
            TextString key = new TextString("RewardRate");
            this.rewardRate = data.getInt(key);
            key.setValue("SettlementEndTime");
            this.settlementEndTime = data.getInt(key);
            key.setValue("Desc");
            this.desc = data.getString(key);

            key.setValue("isReward");
            // Any nonzero value counts as claimed.
            if (data.getInt(key) == 0)
            {
                this.isReward = false;
            } else
            {
                this.isReward = true;
            }
        }
    }


    /**
     * 领取奖励
     */
    public final void sendClaimRequest()
    {
        // The flag is set before the request, so a second press in RewardScreen takes the
        // already-claimed branch even before a reply arrives.
        this.isReward = true;
        RewardParser rewardParser = GameState2.getInstance().mapNodes.rewardParser;

        GameState2 gameState = GameState2.getInstance();

        TextString key0 = new TextString("villagecp");
        TextString key1 = new TextString("shopping");
        TextString key2 = new TextString("receive");
        DataNode payload = new DataNode();

        GameState clientConfig = GameState.getInstance();

        // Sends an empty payload under id 8301, the id that RewardParser handles by storing
        // FBMoney in currency slot 0.
        gameState.mapNodes.sendRequest(clientConfig.serverHost, key0, key1, key2, 8301, payload, true, true, true, null);
    }
}
