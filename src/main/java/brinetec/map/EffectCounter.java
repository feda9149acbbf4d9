/*
 * A BuffSource that carries one effect: type picks which amountOfTypeN override reports amount,
 * and each of them returns amount only when type equals its own number, else 0. So one counter
 * adds to a single type at a time. The extra field is not read here.
 */
package brinetec.map;

import brinetec.combat.BuffSource;

public final class EffectCounter extends BuffSource {
    /**
     * Types 3 and 5 through 17 have an override here; any other value, such as 4, makes every
     * override return 0.
     */
    public int type;
    public int amount;
    public int extra;

    @Override
    public int amountOfType3() {
        return type == 3 ? amount : 0;
    }

    @Override
    public int amountOfType6() {
        return type == 6 ? amount : 0;
    }

    @Override
    public int amountOfType5() {
        return type == 5 ? amount : 0;
    }

    @Override
    public int amountOfType7() {
        return type == 7 ? amount : 0;
    }

    @Override
    public int amountOfType9() {
        return type == 9 ? amount : 0;
    }

    @Override
    public int amountOfType8() {
        return type == 8 ? amount : 0;
    }

    @Override
    public int amountOfType11() {
        return type == 11 ? amount : 0;
    }

    @Override
    public int amountOfType15() {
        return type == 15 ? amount : 0;
    }

    @Override
    public int amountOfType16() {
        return type == 16 ? amount : 0;
    }

    @Override
    public int amountOfType12() {
        return type == 12 ? amount : 0;
    }

    @Override
    public int amountOfType14() {
        return type == 14 ? amount : 0;
    }

    @Override
    public int amountOfType13() {
        return type == 13 ? amount : 0;
    }

    @Override
    public int amountOfType17() {
        return type == 17 ? amount : 0;
    }

    @Override
    public int amountOfType10() {
        return type == 10 ? amount : 0;
    }
}
