package brinetec.pvp;

import brinetec.contest.RankGroup;
import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * The PvP event the village's card shows (GameState2.pvp): when it opens, its break, the level
 * groups it runs in (rankGroups, sorted by level, and the player's currentGroup), whether the player
 * joined by joinDeadline, and when the results are out. Times are unix seconds.
 */
public final class PvpEvent extends Element {
    public boolean enabled;
    public int openTime;
    public int breakStart;
    public int breakEnd;
    public int joinDeadline;
    public int resultTime;
    public boolean joined;
    public ObjectList rankGroups = new ObjectList();
    public RankGroup currentGroup;
}
