package brinetec.guild;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * One guild member's data; parse overwrites only the fields whose keys are present.
 */
public final class MemberDetail extends Element {
    public int guildId;
    public int userId;
    public int userLevel;
    public TextString userName;
    public ObjectList dayTags;
    public int joinTime;
    public int exp;
    public int position;
    public TextString avatar;
    public int lastActivity;
    public int leftExpTimes;
    public int seatIndex;
    public int expDataline;
    public int expTimes;
    // Row number after the member list is sorted; rows alternate by its parity.
    public int index;
    public TextString flagData;
    // What joining or donating costs this member: joinType above 0 prices a join in gold, else in
    // items (itemCost); with no members count is 0 and level holds the cost in resource 0.
    public int count;
    public int level;
    public int joinType;
    public int itemCost;
    public int donateCost;
    public int cost;
    // Member list row: state >= 0 shows score, a negative state its absolute value; an odd
    // gender shows button B.
    public int state;
    public int score;
    public int gender;

    public MemberDetail() {
        this.dayTags = null;
        this.avatar = null;
        this.userName = new TextString();
        this.dayTags = new ObjectList();
        this.avatar = new TextString("noavatar");
    }

    public final void parse(DataNode n) {
        TextString s = new TextString();

        s.setValue("gId");
        if (n.has(s)) this.guildId = n.getInt(s);

        s.setValue("uId");
        if (n.has(s)) this.userId = n.getInt(s);

        s.setValue("uLv");
        if (n.has(s)) this.userLevel = n.getInt(s);

        s.setValue("jTime");
        if (n.has(s)) this.joinTime = n.getInt(s);

        s.setValue("pos");
        if (n.has(s)) this.position = n.getInt(s);

        s.setValue("exp");
        if (n.has(s)) this.exp = n.getInt(s);

        s.setValue("lastActivity");
        if (n.has(s)) this.lastActivity = n.getInt(s);

        s.setValue("uName");
        if (n.has(s)) this.userName = n.getString(s);

        s.setValue("leftExpTimes");
        if (n.has(s)) this.leftExpTimes = n.getInt(s);

        s.setValue("dayTag");
        // The whole tag list is replaced, e.g. "1,7" gives ["1","7"].
        if (n.has(s)) {
            ObjectList tags = n.getString(s).split(',');
            this.dayTags.clear();
            this.dayTags.addAll(tags);
        }

        s.setValue("uAvatar");
        if (n.has(s)) {
            this.avatar = n.getString(s);
            // An empty avatar falls back to "noavatar", the same default the constructor sets.
            if (GameState2.isEmpty(this.avatar)) {
                this.avatar = new TextString("noavatar");
            }
        }

        s.setValue("buildFB");
        if (n.has(s)) this.donateCost = n.getInt(s);

        s.setValue("expDataline");
        if (n.has(s)) this.expDataline = n.getInt(s);

        s.setValue("expTimes");
        if (n.has(s)) this.expTimes = n.getInt(s);
    }

    // True when the day tags contain "7".
    public final boolean hasFlag() {
        TextString s = new TextString("7");
        int count = this.dayTags.size();
        
        for (int i = 0; i < count; i++) {
            if (s.equalsText((TextString) this.dayTags.get(i))) {
                return true;
            }
        }
        return false;
    }
}
