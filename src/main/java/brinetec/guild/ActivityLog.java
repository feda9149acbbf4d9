/*
 * Holds a user's activity entries for a guild along with a count. reset zeroes only the count and
 * leaves the entries list as it is.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class ActivityLog extends Element {
    public int userId;
    public int guildId;
    public int count;
    public ObjectList entries;

    public ActivityLog() {
        this.entries = null;
        this.entries = new ObjectList();
    }

    public final void reset() {
        this.count = 0;
    }
}
