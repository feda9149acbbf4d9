package brinetec.config;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/**
 * A price by steps, such as the price of clearing a cooldown: every started step of the amount
 * (seconds, counts or levels) costs unitPrice, on top of base. With a step of 0 or less each unit
 * is a step. Callers ask for it under several names (getCost, costFor, costOf, ...); each is this
 * one price.
 */
public final class CostTable extends Element {
    public int base;
    public int unitPrice;
    public int step = 1;
    /** What each rank or level adds, for the tables that price by rank (base + rank * perLevel). */
    public int perLevel;

    /** Takes base, unitPrice and step from the seed's node under key, where the seed gives one. */
    public void load(DataNode seed, String key) {
        DataNode node = seed != null ? seed.getNode(new TextString(key)) : null;
        if (node != null) {
            base = node.getInt(new TextString("base"));
            unitPrice = node.getInt(new TextString("unitPrice"));
            step = node.getInt(new TextString("step"));
        }
    }

    /** Nothing to pay for an amount of 0 or less. */
    public int getCost(int amount) {
        if (amount <= 0) {
            return 0;
        }
        int steps = step > 0 ? (amount + step - 1) / step : amount;
        return base + steps * unitPrice;
    }

    public int costFor(int amount) {
        return getCost(amount);
    }

    public int costOf(int amount) {
        return getCost(amount);
    }

    public int computeCost(int amount) {
        return getCost(amount);
    }

    public int calc(int amount) {
        return getCost(amount);
    }

    public int lookup(int amount) {
        return getCost(amount);
    }

    public int priceFor(int amount) {
        return getCost(amount);
    }

    public int getRate(int amount) {
        return getCost(amount);
    }

    public int clearCooldownCost(int amount) {
        return getCost(amount);
    }
}
