/*
 * Holds a daily reward calendar. load fills entries with one DailyReward per day from server data,
 * marking days claimed from a "|"-separated list of flag fields. getTodayEntry picks the entry
 * whose one-day window contains the game's calendarEnd time. VillageBonusScene rebuilds that flag
 * list from entries when a reward is claimed, and isNew tells it whether to send "new" or
 * "update".
 */
package brinetec.village23;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.reward.DailyReward;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VillageState extends Element {
    public GameState2 game;
    public ObjectList entries;
    public int amount;
    public int days;
    public boolean isNew;

    public VillageState()
    {
        this.game = (GameState2)Element.nullElement;
        this.entries = (ObjectList)null;
        this.game = GameState2.getInstance();
        this.entries = new ObjectList();
    }

    /**
     * 返回当前时间所在那一天的奖励信息;不在活动日期内则返回null;
     */
    public final DailyReward getTodayEntry()
    {
        // Day i spans seconds start to start + 86399, with start = 1360425600 + i * 86400. If
        // calendarEnd is 90000 seconds past day 0's start, day 0 fails and day 1 matches, so
        // entries.get(1) is returned.
        int calendarEnd = game.calendarEnd.getSeconds();

        // The loop is bounded by redPacketData.days of the shared game state, and a time outside
        // every window returns null.
        for (int i = 0; i < game.redPacketData.days; i++)
        {
            // 活动第一天的起始时间（秒），每天占 3600*24 秒
            int start = 1360425600 + i * 3600*24;

            if (calendarEnd >= start && calendarEnd <= start + 3600*24 - 1) {
                return (DailyReward)entries.get(i);
            }
        }
        return null;
    }

    public final void load(DataNode data)
    {
        if (data == null) {
            return;
        }

        // Cleared first, so a reload replaces entries instead of appending. When "file" is absent
        // the list stays empty.
        entries.clear();

        {
            TextString key = new TextString();
            key.setValue("amt");
            this.amount = data.getInt(key);
            key.setValue("days");
            this.days = data.getInt(key);

            key.setValue("file");
            TextString file = data.getString(key);
            if (file != null) {
                int byteLength = file.length();
                ObjectList splits = new ObjectList();
                int fileLength;
                // An empty file string marks the calendar as new and leaves every day unclaimed.
                if (byteLength == 0)
                {
                    this.isNew = true;
                    fileLength = 0;
                }
                else
                {
                    this.isNew = false;
                    splits = file.split('|');
                    fileLength = splits.size();
                }

                for (int i = 0; i < days; i++) {
                    DailyReward entry = new DailyReward();
                    // Every day gets the same coinAmount, taken from "amt".
                    entry.coinAmount = amount;
                    entry.dayIndex = i;

                    entries.add(entry);

                    // Days past the end of the list are unclaimed. With file "1|0" and days 4,
                    // days 0 and 1 take their flags from MathUtil.hasFlag on the parsed fields,
                    // and days 2 and 3 are unclaimed.
                    if (i < fileLength) {
                        entry.claimed = MathUtil.hasFlag(((TextString)splits.get(i)).toInt(), 1);
                    } else {
                        entry.claimed = false;
                    }
                }
            }
        }
    }
}
