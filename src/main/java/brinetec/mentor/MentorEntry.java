/*
 * Holds one master–apprentice mentorship read from server data, linking both sides to MentorUser
 * objects already registered in MentorManager.mentorUsers. load must run after those users are
 * loaded, because it resolves them by uid at load time. The date checks compare stored dateline
 * values with the start of the current day, taken from GameState2's clock and time zone offset.
 * sumLevels and getPoints derive level-based values from the apprentice's current level.
 */
package brinetec.mentor;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.monthcard.MonthCard;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class MentorEntry extends Element {
    public int apprenticeUid;
    public MentorUser apprenticeUser;
    public int cgStartDateline;
    public int cgSuccDateline;
    public int closeness;
    public int dateline;
    public int id;
    public int levelLastMM;
    public int levelStart;
    public int masterUid;
    public MentorUser masterUser;
    /**
     * Compared with 1 and 2 by MentorManager.getByType and findActive.
     */
    public int status;

    public MentorEntry() {
    }

    /**
     * Keys absent from data leave their fields unchanged, so a reload updates only what the server
     * sent, except levelLastMM, which is always recomputed.
     */
    public final void load(DataNode data, MentorManager mentorManager) {
        if (data == null) {
            return;
        }

        TextString key = new TextString();
        key.setValue("uIdM");
        if (data.has(key)) {
            this.masterUid = data.getInt(key);
            // key now holds the user lookup text; setValue below reuses this same object for the
            // next field name.
            key = TextString.ofInt(this.masterUid);
            this.masterUser = (MentorUser)mentorManager.mentorUsers.getByKey(key);
        }

        key.setValue("uIdA");
        if (data.has(key)) {
            this.apprenticeUid = data.getInt(key);
            key = TextString.ofInt(this.apprenticeUid);
            this.apprenticeUser = (MentorUser)mentorManager.mentorUsers.getByKey(key);
        }

        key.setValue("closeness");
        if (data.has(key)) {
            this.closeness = data.getInt(key);
        }

        key.setValue("dateline");
        if (data.has(key)) {
            this.dateline = data.getInt(key);
        }

        key.setValue("levelStart");
        if (data.has(key)) {
            this.levelStart = data.getInt(key);
        }

        key.setValue("status");
        if (data.has(key)) {
            this.status = data.getInt(key);
        }

        key.setValue("cgStartDateline");
        if (data.has(key)) {
            this.cgStartDateline = data.getInt(key);
        }

        key.setValue("cgSuccDateline");
        if (data.has(key)) {
            this.cgSuccDateline = data.getInt(key);
        }

        key.setValue("id");
        if (data.has(key)) {
            this.id = data.getInt(key);
        }

        // Read last because it is clamped to levelStart: a stored 25 with levelStart 30 becomes
        // 30, and a missing value falls back to levelStart.
        key.setValue("levelLastMM");
        if (data.has(key)) {
            this.levelLastMM = data.getInt(key);
            this.levelLastMM = MathUtil.max(this.levelStart, this.levelLastMM);

            return;
        }

        this.levelLastMM = this.levelStart;
    }

    /**
     * True when cgStartDateline falls today or later and cgSuccDateline falls before today.
     */
    public final boolean isGraduatable() {
        return !this.isCgSucc() && this.canStartCg();
    }

    public final boolean canStartCg() {
        GameState2 state = GameState2.getInstance();
        int todayStart = MonthCard.dayStart(state.calendarEnd.currentTime(), state.timeZoneOffset);

        return this.cgStartDateline >= todayStart;
    }

    /**
     * @return True if cgSuccDateline is not before the start of the current day.
     */
    public final boolean isCgSucc() {
        GameState2 state = GameState2.getInstance();
        int todayStart = MonthCard.dayStart(state.calendarEnd.currentTime(), state.timeZoneOffset);
        return this.cgSuccDateline >= todayStart;
    }

    // Whole days between the success day and today, minus one; 0 without a success date.
    public final int getDays() {
        int days = 0;
        if(this.cgSuccDateline > 0) {
            GameState2 state = GameState2.getInstance();
            int now = state.calendarEnd.currentTime();
            // When the success day starts 3 × 86400 before today's start this yields 2, and a
            // success today yields -1.
            days = (MonthCard.dayStart(now, state.timeZoneOffset) - MonthCard.dayStart(this.cgSuccDateline, state.timeZoneOffset)) / 86400 - 1;
        }

        return days;
    }

    /**
     * Sums every level above levelLastMM up to min(allyLvMax, apprentice level). For example, 10
     * with cap 13 gives 11+12+13 = 36, and 0 when nothing is above. apprenticeUser must be set.
     */
    public final int sumLevels() {
        GameState2 state = GameState2.getInstance();
        int sum = 0;
        int maxLevel = MathUtil.min(state.mentor.allyLvMax, this.apprenticeUser.level);
        for(int level = this.levelLastMM + 1; level <= maxLevel; ++level) {
            sum += level;
        }

        return sum;
    }

    /**
     * Ten points per level from levelStart up to the apprentice's level capped at 60, floored at
     * 0: levelStart 45 with level 70 gives 150, and level 40 gives 0. apprenticeUser must be set.
     */
    public final int getPoints() {
        int levelLimit = 60;
        return MathUtil.max((MathUtil.min(levelLimit, this.apprenticeUser.level) - this.levelStart) * 10, 0);
    }
}
