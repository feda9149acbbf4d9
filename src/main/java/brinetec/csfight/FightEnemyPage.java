/*
 * Holds page counters and the enemy list that CsFightData fills in place. The enemy list is
 * created empty in the constructor.
 */
package brinetec.csfight;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.combat.Duration;
import brinetec.util.ObjectList;

public final class FightEnemyPage extends Element {
    public int money;

    public int freeRevTimes;

    public int reputation;

    public ObjectList enemies;

    public GameState2 resources;

    public int leftTimes;

    public int endTime;

    public int revFBMoney;

    public int rewardTime;

    public int exStone;

    /**
     * Returns seconds rather than a page count: the Duration from endTime to the shared calendar's
     * end time.
     */
    public final int getPageCount() {
        final int now = this.resources.calendarEnd.getEndTime();
        return Duration.between(this.endTime, now).seconds;
    }

    public FightEnemyPage() {
        this.resources = (GameState2) nullElement;
        this.enemies = null;
        this.resources = GameState2.getInstance();
        this.enemies = new ObjectList();
    }
}
