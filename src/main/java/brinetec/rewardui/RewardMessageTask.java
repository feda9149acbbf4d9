/*
 * Shows a timed popup about the selected day of the reward schedule when it gets a non-null result
 * in state 0. It compares the grid's selected index with the whole days passed since opening to
 * choose the today, past or future string. It then fills in the date and amounts and anchors the
 * popup to the selected page's on-screen rectangle. RewardScreen.destroy passes null here, which
 * shows nothing.
 */
package brinetec.rewardui;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.popup2.AnchoredPopup;
import brinetec.reward.DailyReward;
import brinetec.reward.RewardSchedule;
import brinetec.reward.RewardStrings;
import brinetec.ui.dialog.GridPanel;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.DateTime;
import brinetec.util.Rect;
import brinetec.util.TextString;

// 弹出消息
public final class RewardMessageTask extends Listener
{
    public RewardScreen screen;
    public int state;

    public RewardMessageTask()
    {
        this.screen = (RewardScreen) RewardMessageTask.nullElement;
    }

    @Override
    public final void onResult(Element element)
    {
        switch (this.state)
        {
            case 0:
            {
                if (element != null)
                {
                    RewardSchedule rewardSchedule = GameState2.getInstance().seedData;

                    int index = this.screen.parentPage.selectedIndex;
                    TextString title = null;
                    GameState2 gameState = GameState2.getInstance();

                    // Whole days since opening. At 2.5 days in this is 2, so index 2 is today, 0
                    // and 1 are past, and 3 onward are future.
                    int nowTime = (gameState.calendarEnd.currentTime() - gameState.openingTimeState.shoppingRange.getMin()) / 86400;
                    DailyReward dailyReward = (DailyReward) rewardSchedule.dailyEntries.getAt(index);

                    TextString dateStr = TextString.ofInt(dailyReward.date);
                    // Dates are in seconds; three appended zeros make a millisecond string, so
                    // 86400 becomes 86400000. The zone offset in hours is then added.
                    dateStr = dateStr.appendString("000");

                    DateTime dt = DateTime.fromMillis(dateStr);
                    dt.addHours(DateTime.getZoneOffsetHours());
                    // The month comes back zero-based, hence the +1.
                    int month = dt.getMonth() + 1;
                    int day = dt.getDay();

                    if (index == nowTime)
                    {
                        title = RewardStrings.lookupText(1354963);
                    } else if (index < nowTime)
                    {
                        title = RewardStrings.lookupText(1354967);
                    } else
                    {
                        title = RewardStrings.lookupText(1354959);
                    }

                    TextString title1 = TextString.ofInt(month);
                    // Placeholders 0 to 3 become, in order, the month, the day, the raw amount and
                    // the rate-scaled amount.
                    title = title.replaceAll(gameState.placeholder0, title1);
                    title1 = TextString.ofInt(day);
                    title = title.replaceAll(gameState.placeholder1, title1);
                    title = title.replaceAll(gameState.placeholder2, TextString.ofInt(dailyReward.amount));
                    title = title.replaceAll(gameState.placeholder3, TextString.ofInt(dailyReward.getRewardAmount()));

                    Rect r = new Rect();
                    GridPanel parentPage = this.screen.parentPage;
                    // The same selectedIndex picks both the grid child and the schedule entry, so
                    // the grid's children have to line up with dailyEntries.
                    RewardPage rewardPage = (RewardPage) parentPage.children.get(parentPage.selectedIndex);

                    r.x = View2.getX(rewardPage);
                    r.y = View2.getY(rewardPage);
                    r.width = rewardPage.width;
                    r.height = rewardPage.height;

                    AnchoredPopup popup = new AnchoredPopup();

                    popup.placeNear(title, r.x, r.y, r.width, r.height, 16, this.screen.width);
                    popup.timer = 90;
                }
            }
        }
    }


}
