package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * The player's couple as Marriage parses it from "myCouple": the partner's server, id, name,
 * avatar and last login, the couple's id, state, level and ring, and its wedding plan. Missing
 * keys keep the values already held, so one instance is updated in place.
 */
public final class CoupleInfo extends Element {
    public int serverId;
    public int userId;
    public TextString userName;
    public TextString userAvatar;
    public int coupleId;
    public int state;
    public int exp;
    public int level;
    public int expMax;
    public int ring;
    public int lastLogin;
    public int wsTime;
    public int wSize;
    public int wState;
    public TextString wDesc1;
    public TextString wDesc2;
    public int wMoney;
    /** wDesc1 and wDesc2 as lists of texts, one per comma-separated part; empty when the text is. */
    public ObjectList leftEntries = new ObjectList();
    public ObjectList rightEntries = new ObjectList();

    public CoupleInfo() {
        this.userName = new TextString();
        this.userAvatar = new TextString();
        this.wDesc1 = new TextString();
        this.wDesc2 = new TextString();
    }
}
