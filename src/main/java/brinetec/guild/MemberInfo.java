/*
 * Holds one guild member's summary: id, level, rank, activity and join times, total exp and an
 * avatar, which starts as "noavatar".
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class MemberInfo extends Element {
    public int id;
    public int level;
    public TextString avatarName;
    public int rank;
    public int lastActivity;
    public int joinTime;
    public int expTotal;
    public TextString avatar;
    // Odd shows the member screen's button B.
    public int gender;

    public MemberInfo() {
        this.avatar = new TextString("noavatar");
    }
}
