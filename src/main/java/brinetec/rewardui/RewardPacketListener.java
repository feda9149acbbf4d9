/*
 * On a response with code 8300 it refreshes the bound RewardScreen. The item list is refilled from
 * the schedule's day entries, and the label gets the message text with the reward total in
 * placeholder 0. Other codes and time steps do nothing.
 */
package brinetec.rewardui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

// 网络消息监听
public final class RewardPacketListener extends Action
{
    public RewardScreen screen;

    public RewardPacketListener()
    {
        this.screen = (RewardScreen) RewardPacketListener.nullElement;
    }

    @Override
    public final void onStep(int nTime)
    {
    }


    @Override
    public final void onResponse(Response resp)
    {
        RewardScreen rewardScreen = null;

        switch (resp.code)
        {

            case 8300:
            {
                rewardScreen = this.screen;
                rewardScreen.itemList.clear();
                rewardScreen.itemList.addAll(rewardScreen.Game.seedData.dailyEntries.list);
                // Fewer than 21 days are padded to 21 slots, matching the constructor; longer
                // lists stay as they are.
                if (rewardScreen.itemList.size() < 21)
                {
                    rewardScreen.itemList.setSize(21);
                }

                TextString temp = TextString.ofInt(rewardScreen.Game.seedData.getTotalAmount());
                rewardScreen.label.text = rewardScreen.messageKey.replaceAll(rewardScreen.Game.placeholder0, temp);
            }
            break;
            default:
            {
            }


        }
    }

}
