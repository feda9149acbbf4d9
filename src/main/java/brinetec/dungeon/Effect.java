/*
 * Supplies one stat bonus to BuffSource: type picks the single valueOfTypeN query that reports
 * value, and every other query reports 0. MapBoard keeps these in a registry keyed by type and
 * scales amounts by the type 0 value in ten-thousandths.
 */
package brinetec.dungeon;

import brinetec.combat.BuffSource;

public final class Effect extends BuffSource {
    public int type;
    public int value;

    /**
     * Every override here keeps the same rule, e.g. type 7 with value 40 gives 40 from
     * valueOfType7 and 0 from the rest; types 0, 1, 2 and 4 get 0 from all of them.
     */
    @Override
    public final int valueOfType3() {
        return type == 3 ? value : 0;
    }

    @Override
    public final int valueOfType6() {
        return type == 6 ? value : 0;
    }

    @Override
    public final int valueOfType5() {
        return type == 5 ? value : 0;
    }

    @Override
    public final int valueOfType7() {
        return type == 7 ? value : 0;
    }

    @Override
    public final int valueOfType9() {
        return type == 9 ? value : 0;
    }

    @Override
    public final int valueOfType8() {
        return type == 8 ? value : 0;
    }

    @Override
    public final int valueOfType11() {
        return type == 11 ? value : 0;
    }

    @Override
    public final int valueOfType15() {
        return type == 15 ? value : 0;
    }

    @Override
    public final int valueOfType16() {
        return type == 16 ? value : 0;
    }

    @Override
    public final int valueOfType12() {
        return type == 12 ? value : 0;
    }

    @Override
    public final int valueOfType14() {
        return type == 14 ? value : 0;
    }

    @Override
    public final int valueOfType13() {
        return type == 13 ? value : 0;
    }

    @Override
    public final int valueOfType17() {
        return type == 17 ? value : 0;
    }

    @Override
    public final int valueOfType10() {
        return type == 10 ? value : 0;
    }
}
