package brinetec.skill;

import brinetec.base.Element;

// A skill owned by the role, with its level and experience.
public final class RoleSkill extends Element {

    public SkillInfo info;
    public int level;
    public int expInLevel;
    public int expToNext;
    public int exp;
    public int index;
    public int extra;

    // whether the role has any level or experience in this skill
    public final boolean hasProgress() {
        // Total exp is not checked; zero level and zero in-level experience count as none.
        return level > 0 || expInLevel > 0;
    }
}
