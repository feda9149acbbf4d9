/*
 * Holds the player's arena record as read by loadFromJson and derives fight counts, day counts and
 * cooldown text from it against the game clock. ArenaScene keeps one instance shared through
 * game.arenaState.data and reads these getters every frame, so the labels they feed only mean
 * something once the fields are loaded.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.combat.Duration;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ArenaData extends Element {
    public GameState2 game;
    public ObjectList historyList;
    public int myRanking;
    public int extAwardDate;
    public int overFightTimes;
    public int addedFightTimes;
    public int cdEndTime;
    public int isAward;
    public int awardRanking;
    public ObjectList opponentList;

    /**
     * getTierLimit and getTierBonus read the two coordinates of the same slot looked up from
     * awardRanking.
     */
    public final int getTierLimit() {
        LevelSlot slot = LevelSlot.fromLevel(this.awardRanking);
        return slot.gridX;
    }

    public final int getTierBonus() {
        LevelSlot slot = LevelSlot.fromLevel(this.awardRanking);
        return slot.gridY;
    }

    /**
     * The constructor's -1 stays until loading, so an unloaded record reports 0. Otherwise a daily
     * maximum of 5, overFightTimes 2 and addedFightTimes 1 give 5 - 2 + 1 = 4.
     */
    public final int getAvailableFights() {
        if (this.overFightTimes < 0) {
            return 0;
        }

        int maxDaily = this.game.config.maxFights;
        int base = maxDaily - this.overFightTimes;
        return this.addedFightTimes + base;
    }

    /**
     * Returns the whole-day part of the span between extAwardDate and now; ArenaScene uses it to
     * pick tier wording.
     */
    public final int getRemainingFights() {
        int now = this.game.calendarEnd.currentTime();
        Duration fightsDuration = Duration.between(this.extAwardDate, now);
        return fightsDuration.getDays();
    }

    /**
     * A span of zero or fewer seconds yields null, which ArenaScene uses to hide the cooldown
     * label and button.
     */
    public final TextString getCdText() {
        int now = this.game.calendarEnd.currentTime();
        Duration cdDuration = Duration.between(this.cdEndTime, now);
        if (cdDuration.seconds <= 0)
            return null;

        return cdDuration.format(false);
    }

    public final int getCdRemainingSeconds() {
        int now = this.game.calendarEnd.currentTime();
        Duration cdDuration = Duration.between(this.cdEndTime, now);
        return cdDuration.seconds;
    }

    /**
     * A null node leaves every field unchanged; one reusable key is reset before each read.
     */
    public final void loadFromJson(DataNode data) {
        if (data != null) {
            TextString name = new TextString();
            name.setValue("myArenaRanking");
            this.myRanking = data.getInt(name);

            name.setValue("overFightTimes");
            this.overFightTimes = data.getInt(name);

            name.setValue("addedFightTimes");
            this.addedFightTimes = data.getInt(name);

            name.setValue("cdEndTime");
            this.cdEndTime = data.getInt(name);

            name.setValue("extAwardDate");
            this.extAwardDate = data.getInt(name);

            name.setValue("isAward");
            this.isAward = data.getInt(name);

            name.setValue("awardRanking");
            this.awardRanking = data.getInt(name);
        }
    }

    /**
     * historyList starts empty so row counts work before loading, while opponentList stays null
     * until opponents are parsed.
     */
    public ArenaData() {
        this.opponentList = null;
        this.historyList = null;
        this.game = (GameState2) nullElement;
        this.game = GameState2.getInstance();
        this.isAward = 0;
        this.historyList = new ObjectList();
        this.overFightTimes = -1;
    }
}
