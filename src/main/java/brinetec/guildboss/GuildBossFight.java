/*
 * Holds the guild boss setup read by load and the live fight state that server replies write into,
 * and works out which phase of a boss window the server clock is in. load builds the schedule list
 * and the window lengths. getCurrentState turns each schedule's begin minute into an absolute
 * start time for today and asks getWindowState for the phase; the first schedule that yields a
 * phase also sets bossId. When no schedule matches, it falls back to beginTime. bossSchedules is
 * null until load runs, so load must come before getCurrentState or isAvailable.
 */
package brinetec.guildboss;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GuildBossFight extends Element {
    public int fightTime;
    public int bossRandTime;
    public int bossRandVipTime;
    public DataNode report;
    public int dreputation;
    public int damage;
    public TextString killerName;
    public boolean beginPending;
    public int serverTimeOffset;
    /**
     * A value of 1, read from gboss_close in a reply, makes isAvailable false at any time.
     */
    public int bossClose;
    public int userDamage;
    public int userLevel;
    public int topNum;
    public int fightBuffer;
    public int bufferDmg;
    /**
     * Holds -1 after a reply that carries no success key.
     */
    public int success;
    public int nextBufferDmg;
    public int fightBufferCount;
    public int cooldownTime;
    public int playerCount;
    public int bossId;
    public int bossLevel;
    /**
     * A value of zero during the fight phase turns state 2 into state 3.
     */
    public int bossHp;
    public int hpMax;
    public int challengerCount;
    public int buffCoefficient;
    public int clearCdCost;
    public DataNode gbossBosses;
    public DataNode bossData;
    /** Board name of the boss animation, from the "anim" key of its gboss_bosses entry. */
    public TextString bossAnimName;
    /**
     * Absolute start time used only when no schedule yields a phase; a value of 0 turns that
     * fallback off.
     */
    public int beginTime;
    /**
     * beginDelay, fightTime and endDelay are added straight to start times on the server clock, so
     * they share its units.
     */
    public int beginDelay;
    public int endDelay;
    /**
     * Each entry is an IntList of begin minute, boss id, date begin and date end, in that order.
     */
    public ObjectList bossSchedules = null;
    public ObjectList topDamages = null;
    public DataArray fightLog = new DataArray();
    public int challengeCount;
    public int gemId;
    public int money;
    public int yueLi;
    public int killerMoney;
    public int killerYueLi;
    public int killerFlag;
    public boolean active;
    /** Set by the player's checkbox: a start sends the quickstart request too. */
    public boolean quickStart;
    /** Set once the player has started; the scene no longer goes back to waiting. */
    public boolean dismissed;

    /**
     * -1 marks a reward value as not received, the same value applyRewards resets these fields to
     * before it reads each reply.
     */
    public GuildBossFight() {
        this.topDamages = new ObjectList();
        this.challengeCount = -1;
        this.gemId = -1;
        this.money = -1;
        this.yueLi = -1;
        this.killerMoney = -1;
        this.killerYueLi = -1;
        this.killerFlag = 0;
        this.active = true;
    }

    // 0: outside the window, 1: before the fight, 2: fighting, 3: boss defeated, 4: after the fight
    private int getWindowState(int startTime) {
        int result = 0;
        GameState2 state = GameState2.getInstance();
        int serverTime = state.calendarEnd.now();
        // The window is open after startTime and up to and including the end of endDelay. For
        // example, startTime 1000, beginDelay 300, fightTime 1800 and endDelay 600 give the window
        // (1000, 3700]. Within it, 1200 returns 1, 1300 returns 2, 3100 is still 2, and 3101
        // returns 4.
        if (serverTime <= startTime || serverTime > this.beginDelay + startTime + this.fightTime + this.endDelay) {
            return 0;
        }
        int warmupEnd = startTime + this.beginDelay;
        if (serverTime < warmupEnd) {
            return 1;
        }
        if (serverTime > warmupEnd + this.fightTime) {
            return 4;
        }
        result = 2;
        // A dead boss only changes the result inside the fight phase; the warmup and after-fight
        // phases ignore bossHp.
        if (this.bossHp == 0) {
            result = 3;
        }
        return result;
    }

    /**
     * getCurrentState also has side effects: it can overwrite bossId and clear beginPending.
     */
    public final boolean isAvailable() {
        return this.bossClose != 1 && this.getCurrentState() != 0;
    }

    /**
     * Null data leaves every field as it was; the result is true in every case.
     */
    public final boolean load(DataNode data) {
        if (data != null) {
            this.gbossBosses = data.getNode(new TextString("gboss_bosses"));
            this.userLevel = data.getInt(new TextString("userlevel"));
            this.buffCoefficient = data.getInt(new TextString("buff_coefficient"));
            this.clearCdCost = data.getInt(new TextString("clearcd_cost"));
            // A fresh list drops the schedules from any earlier load.
            this.bossSchedules = new ObjectList();
            TextString beginTimesName = new TextString("begintimesex");
            // Without begintimesex the list stays empty, and only the beginTime fallback can give
            // a phase.
            if (data.has(beginTimesName)) {
                DataNode beginTimes = data.getNode(beginTimesName);
                ObjectList keys = beginTimes.keys();
                int count = keys.size();
                for (int i = 0; i < count; i++) {
                    DataNode entry = beginTimes.getNode((TextString)keys.get(i));
                    // The order of the add calls fixes the indices 0 to 3 that getCurrentState
                    // reads.
                    IntList schedule = new IntList();
                    schedule.add(entry.getInt(new TextString("begintime")));
                    schedule.add(entry.getInt(new TextString("boss_id")));
                    // A missing date_begin or date_end becomes 0. An entry with date_end 0 fails
                    // the strict date check in getCurrentState unless the server time is negative.
                    int dateBegin = 0;
                    TextString dateBeginKey = new TextString("date_begin");
                    if (entry.has(dateBeginKey)) {
                        dateBegin = entry.getInt(dateBeginKey);
                    }
                    schedule.add(dateBegin);
                    int dateEnd = 0;
                    TextString dateEndKey = new TextString("date_end");
                    if (entry.has(dateEndKey)) {
                        dateEnd = entry.getInt(dateEndKey);
                    }
                    schedule.add(dateEnd);
                    this.bossSchedules.add(schedule);
                }
            }
            this.fightTime = data.getInt(new TextString("fighttime"));
            this.beginDelay = data.getInt(new TextString("begin_delay"));
            this.endDelay = data.getInt(new TextString("end_delay"));
            this.bossRandTime = data.getInt(new TextString("boss_rand_time"));
            this.bossRandVipTime = data.getInt(new TextString("boss_rand_viptime"));
        }
        return true;
    }

    public final int getCurrentState() {
        GameState2 state = GameState2.getInstance();
        int serverTime = state.calendarEnd.now();
        int dayIndex = state.getDayIndex(serverTime);
        int tzOffset = state.tzOffset;
        int result = 0;
        // This is the day's base time in seconds, shifted by the zone offset in hours. For
        // example, dayIndex 2 and tzOffset 8 give 172800 - 28800 = 144000.
        int totalOffset = (dayIndex * 86400) - (tzOffset * 3600);
        int scheduleCount = this.bossSchedules.size();
        for (int i = 0; i < scheduleCount; i++) {
            IntList schedule = (IntList)this.bossSchedules.get(i);
            // Empty schedules are skipped, so the get(2) and get(3) calls below only run on filled
            // entries.
            if (schedule.size() > 0) {
                int dateBegin = schedule.get(2);
                int dateEnd = schedule.get(3);
                // Both date bounds are exclusive.
                if (serverTime > dateBegin && serverTime < dateEnd) {
                    int beginMinutes = schedule.get(0);
                    // The begin value is in minutes. For example, begin 1200 with totalOffset
                    // 144000 gives a start of 72000 + 144000 = 216000.
                    int bossStartTime = (beginMinutes * 60) + totalOffset;
                    result = this.getWindowState(bossStartTime);
                    // The first schedule in list order that yields a phase wins. This early return
                    // skips the beginPending reset further down.
                    if (result != 0) {
                        this.bossId = schedule.get(1);
                        return result;
                    }
                }
            }
        }
        // When beginTime is 0 the fallback is skipped and the result stays 0.
        if (result == 0 && this.beginTime != 0) {
            result = this.getWindowState(this.beginTime);
        }
        // Entering the warmup phase through the fallback clears the pending-start flag.
        if (result == 1) {
            this.beginPending = false;
        }
        return result;
    }
}
