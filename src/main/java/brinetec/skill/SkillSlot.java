package brinetec.skill;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

// A skill at one of its three levels, as held in the role's skill lists.
public final class SkillSlot extends Element {

    public SkillInfo info;
    public int level;
    public int state;

    // flat slot index = (skillId - 9501) * 3 + level, the encoding used by the skill data arrays
    public final int getIndex() {
        // E.g. skillId 9503 at level 2 gives 8.
        return (this.info.skillId - 9501) * 3 + this.level;
    }

    // inverse: decode a flat slot index back into (skillInfo, level)
    public final void setIndex(int index) {
        GameState2 gameState = GameState2.getInstance();
        // Index 8 gives skillId 9503 and level 2; the level here is 0-based, from 0 to 2.
        int skillId = index / 3 + 9501;
        this.info = gameState.roleSkill.getSkill(skillId);
        this.level = index % 3;
    }

    /**
     * The info reference is shared with other, not duplicated.
     */
    public final void copyFrom(SkillSlot other) {
        this.info = other.info;
        this.level = other.level;
        this.state = other.state;
    }

    // requires (info != null)
    public final TextString getName() {
        // Shown 1-based, e.g. "9503_3" for level 2, the same form the server lists use.
        return TextString.ofInt(this.info.skillId).appendString("_").appendInt(this.level + 1);
    }

    // whether this slot holds a usable skill (state 2 = held, 3 = part of a run of three levels)
    public final boolean isHeld() {
        switch (this.state) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
