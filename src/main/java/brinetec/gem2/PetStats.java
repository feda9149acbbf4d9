package brinetec.gem2;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * A gem's template, looked up from its gem id through GemPanel.gemAt. GemItem adds growth per level
 * to each base stat; the detail panels show the template's own values.
 */
public final class PetStats extends Element {
    public int id;
    public int type;
    public TextString name;
    // The gem's grade, read as the colour of its name and as its quality, level or grade in the
    // lists.
    public int color;
    public int quality;
    public int level;
    public int grade;

    // Value at level 1, and what each level above 1 adds.
    public int lifeBase;
    public int attackBase;
    public int defenseBase;
    public int speedBase;
    public int critRateBase;
    public int critDamageBase;
    public int dodgeBase;
    public int hitRateBase;
    public int resistBase;
    public int blockBase;
    public int magicBase;
    public int magicAttackBase;
    public int magicDefenseBase;
    public int hpPercentBase;
    public int mpPercentBase;
    public int lifeGrowth;
    public int attackGrowth;
    public int defenseGrowth;
    public int speedGrowth;
    public int critRateGrowth;
    public int critDamageGrowth;
    public int dodgeGrowth;
    public int hitRateGrowth;
    public int resistGrowth;
    public int blockGrowth;
    public int magicGrowth;
    public int magicAttackGrowth;
    public int magicDefenseGrowth;
    public int hpPercentGrowth;
    public int mpPercentGrowth;

    // What the template grants as the gem list shows it.
    public int lifeBonus;
    public int attackBonus;
    public int defenseBonus;
    public int speedBonus;
    public int critRateBonus;
    public int critDamageBonus;
    public int dodgeBonus;
    public int hitRateBonus;
    public int resistBonus;
    public int blockBonus;
    public int magicBonus;
    public int magicAttackBonus;
    public int magicDefenseBonus;
    public int hpPercentBonus;
    public int mpPercentBonus;

    // The stats as the detail panels show them.
    public int hp;
    public int attack;
    public int defense;
    public int speed;
    public int magicHp;
    public int magicAttack;
    public int magicDefense;
    public int critRate;
    public int antiCrit;
    public int critDamage;
    public int defenseRate;
    public int dodge;
    public int antiDodge;
    public int accuracy;
    public int topDamage;

    public PetStats() {
        this.name = new TextString();
    }

    public final TextString getName() {
        return this.name;
    }

    public final TextString displayName() {
        return this.name;
    }
}
