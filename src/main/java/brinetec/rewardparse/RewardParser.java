/*
 * Applies reward messages from the server to shared game state, chosen by message id. Id 8301
 * stores the FBMoney value in currency slot 0. Id 8300 turns the dailyShopping array into
 * DailyReward objects, which the schedule merges into its day entries. Other ids change nothing,
 * and the method returns null in every case.
 */
package brinetec.rewardparse;

import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.reward.DailyReward;

// 活动数据解析
public final class RewardParser
{

    /**
     * 根据msgId 解析活动数据
     */
    public static Response parseRewardData(int msgId, DataNode dataNode)
    {
        Response pkg = null;

        GameState2 gameState;
        switch (msgId)
        {
            case 8301:
                gameState = GameState2.getInstance();
                {
                    int fbMoney = dataNode.getInt(new TextString("FBMoney"));
                    gameState.playerData.currencies.set(0, fbMoney);
                }
                break;
            case 8300:
                gameState = GameState2.getInstance();
                {
                    // The key is reused: after the array is fetched it is reset to each field
                    // name, so the array read has to come first.
                    TextString key = new TextString("dailyShopping");
                    DataArray dailyShopping = dataNode.getArray(key);
                    ObjectList result = new ObjectList();

                    int size = dailyShopping.size();
                    for (int i = 0; i < size; ++i)
                    {
                        DataNode dataNode2 = dailyShopping.getNode(i);

                        DailyReward dailyReward = new DailyReward();
                        key.setValue("shoppingDate");
                        dailyReward.date = dataNode2.getInt(key);
                        key.setValue("FBAmt");
                        dailyReward.amount = dataNode2.getInt(key);
                        result.add(dailyReward);
                    }

                    // These objects carry only a date and an amount; rebuildEntries copies the
                    // amounts onto its own day entries and does not keep these objects.
                    gameState.seedData.rebuildEntries(result);
                }
                break;
        }
        return pkg;
    }
}
