package brinetec.battle7;

import brinetec.base.Element;

/**
 * A hero's base values from its pet type (Item.template): HeroUnit starts each stat from the
 * matching base here and adds level curves, stat sources and tech effects.
 */
public final class HeroTemplate extends Element
{
    public int baseAccuracy;
    public int baseArmorPierce;
    public int baseAtk;
    public int baseBlock;
    public int baseCrit;
    public int baseDodge;
    public int baseHp;
    public int baseKill;
    public int baseKillRate;
    public int baseMagic;
    public int baseMagicAtk;
    public int baseMagicDef;
    public int baseMorale;
    public int basePhysAtk;
    public int basePhysDef;
    public int baseSkill;
    public int baseSkillAtk;
    public int baseSkillDef;
    /** Model id that units of this type draw with (EnemyUnit takes it too). */
    public int model;
    public int profession;
    /** Evolution stage and type value shown with the pet. */
    public int stage;
    public int value;
}
