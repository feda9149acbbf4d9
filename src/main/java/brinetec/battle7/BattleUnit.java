package brinetec.battle7;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/**
 * A unit that fights: a hero (HeroUnit) or an enemy (EnemyUnit). Battles read every unit's
 * template name, profession and combat stats through these getters.
 */
public abstract class BattleUnit extends Element
{
    /** Pet type or enemy template id; HeroUnit looks its HeroTemplate up by it. */
    public int templateId;
    public int level;
    public int profession;
    /** Type value and star tier copied from the pet type (Pet.toInfo). */
    public int templateValue;
    public int tier;
    public int curHp;
    /** Model the unit is drawn with; EnemyUnit takes it from the pet type of its templateId. */
    public int modelId;
    /** Set by HeroUnit.refreshPower. */
    public int power;

    public abstract TextString getTemplateName();

    public abstract int getProfession();

    public abstract int getBaseHp();

    public abstract int getPhysAtkBonus();

    public abstract int getSkillAtkBonus();

    public abstract int getMagicAtkBonus();

    public abstract int getCritRate();

    public abstract int getAccuracy();

    public abstract int getArmorPierce();

    public abstract int getKillRateBonus();

    public abstract int getDodgeRate();

    public abstract int getBlockRate();

    public abstract int getKillRate();

    public abstract int getMorale();

    public abstract int getPhysAtk();

    public abstract int getSkillAtk();

    public abstract int getMagicAtk();

    public abstract int getPhysDef();

    public abstract int getSkillDef();

    public abstract int getMagicDef();

    public abstract int getToughness();

    public final int getPower()
    {
        return this.power;
    }

    /** The unit's ultimate skill: the first skill of its pet type, 0 when the type has none. */
    public final int getUltimateSkill()
    {
        brinetec.companion.Item item = brinetec.config.GameState2.getInstance().petTable.roster.getPetById(this.templateId);
        return item == null || item.skillIds.size() == 0 ? 0 : item.skillIds.get(0);
    }

    /**
     * The base loader that HeroUnit and EnemyUnit records run first: the template id ("pId") and
     * the level ("pLevel"). An absent key keeps the field's current value.
     */
    public static void loadRecord(BattleUnit unit, DataNode rec)
    {
        TextString key = new TextString();
        key.setValue("pId");
        if (rec.hasKey(key))
        {
            unit.templateId = rec.getInt(key);
        }
        key.setValue("pLevel");
        if (rec.hasKey(key))
        {
            unit.level = rec.getInt(key);
        }
    }
}
