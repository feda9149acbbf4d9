package brinetec.combat;

import brinetec.base.Element;

/**
 * A buff on a hero. Hero and CombatCalculator read its rates (out of 10000) and bonuses through
 * the getters below; each gives 0 here, so a buff overrides only what it changes, and an effect
 * that counts its amount by type answers 0 for every other type.
 */
public abstract class BuffSource extends Element {
    public int getPercent() {
        return 0;
    }

    public int getEnergy() {
        return 0;
    }

    public int getSpeedRate() {
        return 0;
    }

    public int getCritRate() {
        return 0;
    }

    public int getHitRate() {
        return 0;
    }

    public int getAccuracyRate() {
        return 0;
    }

    public int getResistRate() {
        return 0;
    }

    public int getHpBonus() {
        return 0;
    }

    public int getStarLevel() {
        return 0;
    }

    public int getRage() {
        return 0;
    }

    public int getStars() {
        return 0;
    }

    /** Flat bonuses that BattleSimulator adds to evasion, accuracy and block. */
    public int getEvasionBonus() {
        return 0;
    }

    public int getAccuracyBonus() {
        return 0;
    }

    public int getBlockBonus() {
        return 0;
    }

    public int amountOfType3() {
        return 0;
    }

    public int amountOfType5() {
        return 0;
    }

    public int amountOfType6() {
        return 0;
    }

    public int amountOfType7() {
        return 0;
    }

    public int amountOfType8() {
        return 0;
    }

    public int amountOfType9() {
        return 0;
    }

    public int amountOfType10() {
        return 0;
    }

    public int amountOfType11() {
        return 0;
    }

    public int amountOfType12() {
        return 0;
    }

    public int amountOfType13() {
        return 0;
    }

    public int amountOfType14() {
        return 0;
    }

    public int amountOfType15() {
        return 0;
    }

    public int amountOfType16() {
        return 0;
    }

    public int amountOfType17() {
        return 0;
    }

    public int valueOfType3() {
        return 0;
    }

    public int valueOfType5() {
        return 0;
    }

    public int valueOfType6() {
        return 0;
    }

    public int valueOfType7() {
        return 0;
    }

    public int valueOfType8() {
        return 0;
    }

    public int valueOfType9() {
        return 0;
    }

    public int valueOfType10() {
        return 0;
    }

    public int valueOfType11() {
        return 0;
    }

    public int valueOfType12() {
        return 0;
    }

    public int valueOfType13() {
        return 0;
    }

    public int valueOfType14() {
        return 0;
    }

    public int valueOfType15() {
        return 0;
    }

    public int valueOfType16() {
        return 0;
    }

    public int valueOfType17() {
        return 0;
    }
}
