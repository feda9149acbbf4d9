package brinetec.config;

import brinetec.base.Element;

/**
 * Prices that the village buildings' screens read: clearing a cell's cooldown by the seconds left.
 */
public final class RulesConfig extends Element {
    public CostTable cellRules = new CostTable();
}
