/*
 * Holds one user record from the mentorUsers array of mentorship data, read by load from optional
 * keys such as uId, uName and mentorMorality. MentorManager keeps one instance per uid and calls
 * load again on later snapshots.
 */
package brinetec.mentor;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class MentorUser extends Element {
    public TextString avatar;
    public int lastLogin;
    public int level;
    /**
     * MentorManager copies this to playerData.mentorMorality when this record is the player's own.
     */
    public int mentorMorality;
    public TextString name;
    public int serverId;
    public int sex;
    /**
     * Read from uId, the same value MentorManager uses as this user's registry key.
     */
    public int uid;
    /** The user's nation and fight force, under the same keys as the player's own data. */
    public int nation;
    public int fightForce;

    public MentorUser() {
    }

    /**
     * Absent keys keep the field's previous value, so a partial record updates only what it
     * carries; null data changes nothing.
     */
    public final void load(DataNode data) {
        if (data == null) {
            return;
        }

        TextString key = new TextString();
        key.setValue("uId");
        if (data.has(key)) {
            this.uid = data.getInt(key);
        }

        key.setValue("serverId");
        if (data.has(key)) {
            this.serverId = data.getInt(key);
        }

        key.setValue("sex");
        if (data.has(key)) {
            this.sex = data.getInt(key);
        }

        key.setValue("uName");
        if (data.has(key)) {
            this.name = data.getString(key);
        }

        key.setValue("uAvatar");
        if (data.has(key)) {
            this.avatar = data.getString(key);
        }

        key.setValue("mentorMorality");
        if (data.has(key)) {
            this.mentorMorality = data.getInt(key);
        }

        key.setValue("level");
        if (data.has(key)) {
            this.level = data.getInt(key);
        }

        key.setValue("lastLogin");
        if (data.has(key)) {
            this.lastLogin = data.getInt(key);
        }

        key.setValue("nation");
        if (data.has(key)) {
            this.nation = data.getInt(key);
        }

        key.setValue("fightForce");
        if (data.has(key)) {
            this.fightForce = data.getInt(key);
        }

        return;
    }
}
