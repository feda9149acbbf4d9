/*
 * Holds the daily reward schedule and the player's progress, both parsed from a data node.
 * parseConfig rebuilds rewardList from the "rewards" array of the "wreward" section, adding one
 * RewardEntry per element in order. It then reads days and startTime from "mywreward". available
 * stays true until the current time passes startTime plus days whole days.
 */
package brinetec.reward5;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class DailyReward extends Element {

    public ObjectList rewardList; //RewardEntry
    public int startTime;
    public boolean available;
    public int days;

    public DailyReward() {
        rewardList = null;
        rewardList = new ObjectList();
    }

    public void parseConfig(DataNode node) {
        TextString rewardKey = new TextString("wreward");
        if(node.has(rewardKey)) {
            DataNode rewardDef = node.getNode(rewardKey);
            if(rewardDef != null) {
                DataArray rewards = rewardDef.getArray(new TextString("rewards"));
                // The list is cleared only when a wreward section exists, so a node without one
                // keeps the earlier entries.
                rewardList.clear();

                int count = rewards.size();
                for(int i = 0; i < count; i++) {
                    DataNode entry = rewards.getNode(i);
                    RewardEntry reward = new RewardEntry();
                    // index is the entry's position in the array. Claim and display code compare
                    // it with days.
                    reward.index = i;

                    // The keys are checked in the order money, reputation, FBMoney, and the first
                    // one present sets the type and amount. An entry with none of them is still
                    // added, with type 0 and amount 0.
                    TextString moneyKey = new TextString("money");
                    if(entry.has(moneyKey)) {
                        reward.rewardType = 0;
                        reward.amount = entry.getInt(moneyKey);
                    } else {
                        TextString reputationKey = new TextString("reputation");
                        if(entry.has(reputationKey)) {
                            reward.rewardType = 2;
                            reward.amount = entry.getInt(reputationKey);
                        } else {
                            TextString fbMoneyKey = new TextString("FBMoney");
                            if(entry.has(fbMoneyKey)) {
                                reward.rewardType = 1;
                                reward.amount = entry.getInt(fbMoneyKey);
                            }
                        }
                    }

                    rewardList.add(reward);
                }
            }
        }

        // The same key object is reused for the player's section.
        rewardKey.setValue("mywreward");
        if(!node.has(rewardKey)) return;

        DataNode myReward = node.getNode(rewardKey);
        if(myReward == null) return;

        TextString daysKey = new TextString("days");
        // If days or startTime is missing, that field keeps its earlier value.
        if(myReward.has(daysKey))
            days = myReward.getInt(daysKey);

        daysKey.setValue("startTime");
        if(myReward.has(daysKey))
            startTime = myReward.getInt(daysKey);

        GameState2 game = GameState2.getInstance();
        // For example, startTime 1000000 with days 3 gives an expireTime of 1000000 + 259200 =
        // 1259200. available stays true up to and including that instant.
        int expireTime = startTime + days * 3600 * 24;
        boolean expired = game.calendarEnd.currentTime() > expireTime;

        available = !expired;
    }
}
