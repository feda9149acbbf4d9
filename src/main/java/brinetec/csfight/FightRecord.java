package brinetec.csfight;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * One cross-server fight report as CsFightData reads it: who fought, when, whether it was
 * revenged, and what was won and lost.
 */
public final class FightRecord extends Element {
    public int id;
    public int time;
    public int fightServerId;
    public int fightUserId;
    public int fightUserLevel;
    public TextString fightUserName;
    public int revenged;
    public int money;
    public int reputation;
    public int exStone;
    public int lostMoney;
    public int lostReputation;
    public int lostStone;
    public int userLevel;
    public TextString fightUserAvatar;
}
