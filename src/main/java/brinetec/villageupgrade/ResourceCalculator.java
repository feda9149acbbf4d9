/*
 * Computes resource costs from named rates. Each public amount method looks up a ResourceRate in
 * rates by a fixed key, such as build or feed, and charges the amount in blocks of unitSize,
 * rounding a partly used block up.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class ResourceCalculator extends Element {
    public ObjectMap rates;

    public ResourceCalculator() {
        rates = null;
        rates = new ObjectMap();
    }

    // number of started units (rounded up) times the cost per unit
    public static int computeAmount(int amount, ResourceRate rate) {
        // Example: amount 25, unitSize 10 and perUnit 7 give 2 whole units plus a remainder of 5,
        // so 3 units and a cost of 21. unitSize must not be 0, which would throw
        // ArithmeticException; a negative amount rounds toward zero because its remainder is not
        // positive.
        int units = amount / rate.unitSize;
        if (amount % rate.unitSize > 0) {
            units++;
        }
        return units * rate.perUnit;
    }

    /**
     * Looks rates up by the exact key text. The methods below pass the result straight to
     * computeAmount, so each key needs an entry before its method is called.
     */
    private ResourceRate findRate(TextString name) {
        return (ResourceRate) rates.getValue(name);
    }

    public final int buildAmount(int mainLevel) {
        ResourceRate rate = findRate(new TextString("build"));
        return computeAmount(mainLevel, rate);
    }

    public final int feedAmount(int level) {
        ResourceRate rate = findRate(new TextString("feed"));
        return computeAmount(level, rate);
    }

    public final int radarAmount(int level) {
        ResourceRate rate = findRate(new TextString("radar"));
        return computeAmount(level, rate);
    }

    public final int arenaAmount(int level) {
        ResourceRate rate = findRate(new TextString("arena"));
        return computeAmount(level, rate);
    }

    public final int tradeAmount(int level) {
        ResourceRate rate = findRate(new TextString("trade"));
        return computeAmount(level, rate);
    }

    public final int robAmount(int level) {
        ResourceRate rate = findRate(new TextString("rob"));
        return computeAmount(level, rate);
    }

    public final int escortAmount(int level) {
        ResourceRate rate = findRate(new TextString("escort"));
        return computeAmount(level, rate);
    }

    public final int magicSpaceAmount(int level) {
        ResourceRate rate = findRate(new TextString("magicspace"));
        return computeAmount(level, rate);
    }

    public final int breedAmount(int level) {
        ResourceRate rate = findRate(new TextString("breed"));
        return computeAmount(level, rate);
    }

    public final int treasureAmount(int level) {
        ResourceRate rate = findRate(new TextString("treasure"));
        return computeAmount(level, rate);
    }

    public final int petTradeAmount(int level) {
        ResourceRate rate = findRate(new TextString("pettrade"));
        return computeAmount(level, rate);
    }
}
