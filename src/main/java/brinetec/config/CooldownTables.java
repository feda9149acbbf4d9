package brinetec.config;

import brinetec.base.Element;

/**
 * Prices of clearing a cooldown, by the seconds left.
 */
public final class CooldownTables extends Element {
    public CostTable cooldownCost = new CostTable();
}
