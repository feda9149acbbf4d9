/*
 * Declares a base type for stat contributors that has no fields and no abstract methods: every
 * getter is a concrete method returning 0. A subclass therefore compiles without overriding
 * anything, and whatever a getter reports comes wholly from the subclass's override. Because the
 * class is abstract, each source handed to a reader is an instance of some subclass.
 */
package brinetec.battle7;

import brinetec.base.Element;

/**
 * Something that adds to a unit's stats: base stats, equipment, contracts, dragon veins and
 * artifacts. Each getter gives 0 here, so a source overrides only the stats it supplies and
 * HeroUnit can sum every source's getters alike.
 */
public abstract class StatSource extends Element
{
    /**
     * The ...Add getters sit beside plain getters of the same stat name (getHp, getAtk and so on).
     * Nothing here joins the two, so the code that reads them decides how a source's plain value
     * and its Add value combine.
     */
    public int getHpAdd() {
        return 0;
    }

    public int getAtkAdd() {
        return 0;
    }

    public int getDefAdd() {
        return 0;
    }

    public int getMagicAtkAdd() {
        return 0;
    }

    public int getMagicDefAdd() {
        return 0;
    }

    public int getHp() {
        return 0;
    }

    public int getAtk() {
        return 0;
    }

    public int getDef() {
        return 0;
    }

    public int getMagicAtk() {
        return 0;
    }

    public int getMagicDef() {
        return 0;
    }

    public int getSpeed() {
        return 0;
    }

    public int getCrit() {
        return 0;
    }

    public int getDodge() {
        return 0;
    }

    public int getHit() {
        return 0;
    }

    public int getAccuracy() {
        return 0;
    }

    public int getSpeedAdd() {
        return 0;
    }

    /**
     * getHpBonus and the numbered getStatBonus2 to getStatBonus16 name no stat. What each number
     * stands for is fixed only by the subclass that overrides it and the code that reads it.
     */
    public int getHpBonus() {
        return 0;
    }

    public int getStatBonus2() {
        return 0;
    }

    public int getStatBonus3() {
        return 0;
    }

    public int getStatBonus4() {
        return 0;
    }

    public int getStatBonus5() {
        return 0;
    }

    public int getStatBonus6() {
        return 0;
    }

    public int getStatBonus7() {
        return 0;
    }

    public int getStatBonus8() {
        return 0;
    }

    public int getStatBonus9() {
        return 0;
    }

    public int getStatBonus10() {
        return 0;
    }

    public int getStatBonus11() {
        return 0;
    }

    public int getStatBonus12() {
        return 0;
    }

    public int getStatBonus13() {
        return 0;
    }

    public int getStatBonus14() {
        return 0;
    }

    public int getStatBonus15() {
        return 0;
    }

    public int getStatBonus16() {
        return 0;
    }

    public int getPhysDefense() {
        return 0;
    }

    public int getUltimateDefense() {
        return 0;
    }

    public int getMagicDefense() {
        return 0;
    }

    public int getPhysPenetration() {
        return 0;
    }

    public int getUltimatePenetration() {
        return 0;
    }

    public int getMagicPenetration() {
        return 0;
    }

    public int getCritical() {
        return 0;
    }

    public int getToughness() {
        return 0;
    }

    public int getEvasion() {
        return 0;
    }

    public int getCritPenetration() {
        return 0;
    }

    public int getInstantKill() {
        return 0;
    }

    public int getBlock() {
        return 0;
    }

    public int getMovePower() {
        return 0;
    }

    public int getRage() {
        return 0;
    }

    public int getPg() {
        return 0;
    }

    public int getJg() {
        return 0;
    }

    public int getFg() {
        return 0;
    }

    public int getPf() {
        return 0;
    }

    public int getJf() {
        return 0;
    }

    public int getFf() {
        return 0;
    }

    public int getBj() {
        return 0;
    }

    public int getRx() {
        return 0;
    }

    public int getMz() {
        return 0;
    }

    public int getSb() {
        return 0;
    }

    public int getPj() {
        return 0;
    }

    public int getGd() {
        return 0;
    }

    public int getBs() {
        return 0;
    }

    public int getExtraBonus() {
        return 0;
    }

    public int getStarScore() {
        return 0;
    }

    // A gem's stats (gem2.GemItem) under its own names.
    public int getLife() {
        return 0;
    }

    public int getAttack() {
        return 0;
    }

    public int getDefense() {
        return 0;
    }

    public int getCritRate() {
        return 0;
    }

    public int getCritDamage() {
        return 0;
    }

    public int getHitRate() {
        return 0;
    }

    public int getResist() {
        return 0;
    }

    public int getMagic() {
        return 0;
    }

    public int getMagicAttack() {
        return 0;
    }

    /**
     * The percentage getters return plain ints, so a source gives whole numbers on whatever scale
     * its reader expects.
     */
    public int getHpPercent() {
        return 0;
    }

    public int getMpPercent() {
        return 0;
    }

    /**
     * Every getter returns an int, and nothing here limits the size of a value, so a reader adding
     * up many sources works in int arithmetic.
     */
    public int getExpLevel() {
        return 0;
    }
}
