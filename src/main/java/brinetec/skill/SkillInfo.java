package brinetec.skill;

import brinetec.base.Element;
import brinetec.util.TextString;

// Static definition of a role skill, read from the server data.
public final class SkillInfo extends Element {

    /**
     * Also the decimal key of this skill in skillInfos and roleSkills.
     */
    public int skillId;
    public int cooldown0;
    public int cooldown1;
    public TextString desc;
}
