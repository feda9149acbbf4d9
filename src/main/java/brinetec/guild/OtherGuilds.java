package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * One entry of the guild maps: another guild as the search and join screens show it, one of the
 * guild's buildings as GuildInfo.parse fills it from "builds", or a village held by a guild. Each
 * screen reads the fields of its own kind; the rest stay at zero.
 */
public final class OtherGuilds extends Element {
    public int id;
    public TextString name;
    public int index;
    public int rank;
    public int level;
    public int score;

    // Members and what joining costs.
    public int members;
    public int memberCount;
    public int maxMembers;
    public int cost;

    // Building progress, as parsed from "builds".
    public int progress;
    public int progressMax;
    public int memMax;
    public TextString buildType;
    public TextString buildName;
    public int petMax;
    public int upgradeCost;

    // Village fields.
    public int villageId;
    public int count;
    public int capacity;
    public int price;

    /**
     * The texts start empty rather than null, so labels can show them before any data came in.
     */
    public OtherGuilds() {
        this.name = new TextString();
        this.buildType = new TextString();
        this.buildName = new TextString();
    }
}
