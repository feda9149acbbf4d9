package brinetec.guild;

import brinetec.base.Element;

/**
 * A guild-level rule: the level a feature needs (requiredLevel, minLevel) and the value a guild's
 * level gives, level * valuePerLevel + baseValue.
 */
public final class LevelRule extends Element {
    public int requiredLevel;
    public int minLevel;
    public int valuePerLevel;
    public int baseValue;
}
