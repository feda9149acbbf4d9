package brinetec.config;

import brinetec.base.Element;

/**
 * Prices that the village buildings' screens read: clearing a cell's cooldown by the seconds left.
 */
public final class RulesConfig extends Element {
    public CostTable cellRules = new CostTable();
    /** Turns a cooldown's seconds into the price of clearing it (cross-server fight screen). */
    public brinetec.villageupgrade.ResourceCalculator resourceCalculator = new brinetec.villageupgrade.ResourceCalculator();
}
