/*
 * Holds a player's month card: level and experience, the card period in Unix seconds, per-day sign
 * flags, and the rewards by level. loadCard fills it from a data node, then sets active from
 * today's day flag, counting days from the period start with the game clock and time zone offset.
 * currentReward picks the reward for the current level.
 */
package brinetec.monthcard;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.DateTime;
import brinetec.util.LongCounter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MonthCard extends Element {
    public int level;
    public int exp;
    public int expMax;

    public int startTime;
    public int endTime;

    /**
     * True when today's day flag is signed, not when the period is running; isActive answers that
     * question.
     */
    public boolean active;


    public ObjectList dayFlags = null;
    public ObjectList rewards = null;

    public MonthCard() {
        dayFlags = new ObjectList();
        rewards = new ObjectList();
    }

    // Builds a date from a time in seconds ("000" is appended to get milliseconds).
    public static int parseDayTime(int dateKey) {
        // Example: 1700 becomes the text 1700000, which is read as milliseconds.
        TextString text = TextString.ofInt(dateKey).appendString("000");
        LongCounter parsed = LongCounter.parse(text);
        DateTime date = new DateTime();
        date.setDate(parsed);
        return date.getDayOfWeek();
    }

    // Returns the unix timestamp of "00:00:00" of the day containing `ts` given an hour offset.
    public static int dayStart(int ts, int hourOffset) {
        int dayLen = 60 * 60 * 24;
        int offset = hourOffset * 60 * 60;
        ts += offset;
        // Example: ts 90000 with offset 8 shifts to 118800, floors to 86400, and gives back 57600.
        // Integer division truncates toward zero, so a negative shifted time rounds up instead of
        // down.
        return ts / dayLen * dayLen - offset;
    }

    public final void loadRewards(DataArray rewardArray) {
        // A null array leaves the current rewards untouched. Otherwise the list is rebuilt in
        // array order, so index 0 holds the first entry.
        if (rewardArray == null) {
            return;
        }
        rewards.clear();
        int n = rewardArray.size();
        for (int i = 0; i < n; i++) {
            DataNode rewardNode = rewardArray.getNode(i);
            Reward reward = new Reward();
            reward.level = rewardNode.getInt(new TextString("lv"));
            reward.money = rewardNode.getInt(new TextString("FBMoney"));
            reward.reputation = rewardNode.getInt(new TextString("rep"));
            reward.mana = rewardNode.getInt(new TextString("mana"));
            rewards.add(reward);
        }
    }

    public final void loadCard(DataNode node) {
        TextString mcard = new TextString("mcard");
        if (node.hasKey(mcard)) {
            DataArray rewardArray = node.getArray(mcard);
            loadRewards(rewardArray);
        }

        mcard = new TextString("mymcard");
        if (node.hasKey(mcard)) {
            DataNode myMcard = node.getNode(mcard);
            if (myMcard != null) {
                TextString k = new TextString("lv");
                // Each field is overwritten only when its key is present, so a missing key keeps
                // the earlier value.
                if (myMcard.hasKey(k)) {
                    level = myMcard.getInt(k);
                }
                k = new TextString("exp");
                if (myMcard.hasKey(k)) {
                    exp = myMcard.getInt(k);
                }
                k = new TextString("expMax");
                if (myMcard.hasKey(k)) {
                    expMax = myMcard.getInt(k);
                }
                k = new TextString("startTime");
                if (myMcard.hasKey(k)) {
                    startTime = myMcard.getInt(k);
                }
                k = new TextString("endTime");
                if (myMcard.hasKey(k)) {
                    endTime = myMcard.getInt(k);
                }
                k = new TextString("days");
                if (myMcard.hasKey(k)) {
                    dayFlags.clear();
                    TextString sTextString = myMcard.getString(k);
                    int n = sTextString.length();
                    for (int i = 0; i < n; i++) {
                        char flag = sTextString.charAt(i);
                        DayEntry dayEntry = new DayEntry();
                        // Only the character 0 means unsigned; any other character counts as
                        // signed. Each entry's day is its position in the string.
                        if (flag == '0') {
                            dayEntry.signed = false;
                        } else {
                            dayEntry.signed = true;
                        }
                        dayEntry.day = dayFlags.size();
                        dayFlags.add(dayEntry);
                    }
                }
            }

            // Runs whenever the mymcard key exists, even if its node is null, and then uses
            // whatever times are already stored.
            active = false;
            GameState2 game = GameState2.getInstance();
            int now = game.calendarEnd.getUnixTime();
            if (now >= startTime && now < endTime) {
                int timeZoneOffset = game.timeZoneOffset;
                int dayNumber = dayStart(now, timeZoneOffset);
                // Example: with offset 8, start 57600 and now 57600 + 2*86400 + 3600 give a local
                // midnight of 57600 + 2*86400, so day offset 2 is checked. Partial days truncate
                // toward zero.
                int dayOffset = (dayNumber - startTime) / (60 * 60 * 24);
                if (dayOffset >= 0 && dayOffset < dayFlags.size()) {
                    DayEntry dayEntry = (DayEntry) dayFlags.get(dayOffset);
                    active = dayEntry.signed;
                }
            }
        }
    }

    // Returns bool.
    public final boolean isActive() {
        int now = GameState2.getInstance().calendarEnd.getUnixTime();
        return now >= startTime && now < endTime;
    }

    // Returns days.
    public final int remainingDays() {
        // Returns zero outside the card period.
        if (isActive()) {
            GameState2 game = GameState2.getInstance();
            int now = game.calendarEnd.getUnixTime();
            int timeZoneOffset = game.timeZoneOffset;
            int dayStart = dayStart(now, timeZoneOffset);
            int periodStart = dayStart;
            if (active) {
                // Today is already signed; count from the next day.
                periodStart += 60 * 60 * 24;
            }
            // Example: local midnight 57600 and end 57600 + 3*86400 give 3 days, or 2 when today
            // is signed. Partial days are dropped.
            return (endTime - periodStart) / 60 / 60 / 24;
        }
        return 0;
    }

    public final Reward currentReward() {
        // Level 1 maps to the first reward, and level 0 or below has none.
        int idx = level - 1;
        if (idx < 0) {
            return null;
        }
        return (Reward) rewards.get(idx);
    }

}
