/*
 * Fills a guild's details from a server node. Each field is written only when its key is present,
 * so parse merges an update into the current state; clear resets it for a full reload. Buildings
 * are merged into existing OtherGuilds objects. Members are rebuilt from the "mems" array and
 * parsed one by one through MemberDetail.parse.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class GuildInfo extends Element {
    public int guildId;
    public int userId;
    public int createTime;
    public int exp;
    public int rank;
    public int guildLevel;
    public int expMax;
    public int memCount;
    public int memMax;
    public int pendingCount;
    public TextString guildName;
    public TextString userName;
    public TextString notice;
    public TextString description;
    public ObjectMap memberMap;
    public ObjectMap buildings;
    // Position in the guild list it was parsed into; rows alternate by its parity.
    public int listIndex;
    // The guild's funds shown in its info text.
    public int funds;

    public GuildInfo() {
        this.memberMap = null;
        this.buildings = null;
        this.guildName = new TextString();
        this.userName = new TextString();
        this.notice = new TextString();
        this.description = new TextString();
        this.memberMap = new ObjectMap();
        this.buildings = new ObjectMap();
    }

    /**
     * Resets the fields parse fills and empties both maps. pendingCount, listIndex and funds keep
     * their values.
     */
    public final void clear() {
        this.guildId = 0;
        this.userId = 0;
        this.createTime = 0;
        this.exp = 0;
        this.rank = 0;
        this.guildLevel = 0;
        this.expMax = 0;
        this.memCount = 0;
        this.memMax = 0;
        this.guildName = new TextString();
        this.userName = new TextString();
        this.notice = new TextString();
        this.description = new TextString();
        this.memberMap.clear();
        this.buildings.clear();
    }

    public final void parse(DataNode n) {
        TextString s = new TextString();

        s.setValue("gId");
        if (n.has(s)) this.guildId = n.getInt(s);

        s.setValue("uId");
        if (n.has(s)) this.userId = n.getInt(s);

        s.setValue("cTime");
        if (n.has(s)) this.createTime = n.getInt(s);

        s.setValue("gLv");
        if (n.has(s)) this.guildLevel = n.getInt(s);

        s.setValue("builds");
        // builds is an object keyed by building key. Each child updates the OtherGuilds already
        // stored under that key, or a new one, so fields missing from a later update keep their
        // earlier values.
        if (n.has(s)) {
            DataNode b = n.getNode(s);
            ObjectList keys = b.keys();
            int count = keys.size();
            for (int i = 0; i < count; i++) {
                TextString k = (TextString) keys.get(i);
                DataNode obj = b.getNode(k);
                
                OtherGuilds og = (OtherGuilds) this.buildings.getValue(k);
                if (og == null) {
                    og = new OtherGuilds();
                }

                TextString c = new TextString();
                c.setValue("lv");
                if (obj.has(c)) og.level = obj.getInt(c);

                c.setValue("exp");
                // The building's exp, expMax and buildMoney go into progress, progressMax and
                // upgradeCost.
                if (obj.has(c)) og.progress = obj.getInt(c);

                c.setValue("expMax");
                if (obj.has(c)) og.progressMax = obj.getInt(c);

                c.setValue("memMax");
                if (obj.has(c)) og.memMax = obj.getInt(c);

                c.setValue("bType");
                if (obj.has(c)) og.buildType = obj.getString(c);

                c.setValue("bName");
                if (obj.has(c)) og.buildName = obj.getString(c);

                c.setValue("petMax");
                if (obj.has(c)) og.petMax = obj.getInt(c);

                c.setValue("buildMoney");
                if (obj.has(c)) og.upgradeCost = obj.getInt(c);

                this.buildings.putValue(k, og);
            }
        }

        s.setValue("exp");
        if (n.has(s)) this.exp = n.getInt(s);

        s.setValue("rank");
        if (n.has(s)) this.rank = n.getInt(s);

        s.setValue("expMax");
        if (n.has(s)) this.expMax = n.getInt(s);

        s.setValue("memMax");
        if (n.has(s)) this.memMax = n.getInt(s);

        s.setValue("memCount");
        if (n.has(s)) this.memCount = n.getInt(s);

        s.setValue("gName");
        if (n.has(s)) this.guildName = n.getString(s);

        s.setValue("uName");
        if (n.has(s)) this.userName = n.getString(s);

        s.setValue("notice");
        if (n.has(s)) this.notice = n.getString(s);

        s.setValue("desc");
        if (n.has(s)) this.description = n.getString(s);

        s.setValue("mems");
        // Unlike buildings, the member map is cleared first, so members missing from this array
        // are dropped. Without a mems key the map is left untouched.
        if (n.has(s)) {
            DataArray mems = n.getArray(s);
            int memberCount = mems.size();
            this.memberMap.clear();
            
            for (int i = 0; i < memberCount; i++) {
                DataNode m = mems.getNode(i);
                // Members are keyed by the decimal text of uId, so uId 1024 gives key "1024".
                TextString k = TextString.ofInt(m.getInt(new TextString("uId")));
                MemberDetail md = (MemberDetail) this.memberMap.getValue(k);
                
                // Because the map was just cleared, an object is reused only when a uId repeats in
                // one array, and the later entry then updates the earlier one.
                if (md == null) {
                    md = new MemberDetail();
                    this.memberMap.putValue(k, md);
                }
                md.parse(m);
            }
        }
    }
}
