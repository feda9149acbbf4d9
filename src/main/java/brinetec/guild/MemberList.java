/*
 * Holds a paged, sorted and filtered member list. Alongside it are the fields of one match between
 * two guilds, with that match's step records.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MemberList extends Element {
    public ObjectList members;
    public TextString sortKey;
    public int totalCount;
    public TextString filterKey;
    public int pageIndex;
    public int selectedIndex;
    public int pageSize;
    // A match between two guilds and its member matches (StepRecord).
    public int id;
    public int guildId1;
    public TextString guildName1;
    public int guildId2;
    public TextString guildName2;
    public int win;
    public ObjectList steps = new ObjectList();

    public MemberList() {
        this.members = null;
        this.sortKey = null;
        this.filterKey = null;
        this.members = new ObjectList();
        this.sortKey = new TextString();
        this.filterKey = new TextString();
    }

    /**
     * Resets the keys, paging, selection and members. pageSize and the match fields (id, guild ids
     * and names, win, steps) keep their values.
     */
    public final void clear() {
        this.sortKey = new TextString();
        this.filterKey = new TextString();
        this.totalCount = 0;
        this.pageIndex = 0;
        this.members.clear();
        this.selectedIndex = 0;
    }
}
