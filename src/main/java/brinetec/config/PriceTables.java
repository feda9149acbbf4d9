package brinetec.config;

import brinetec.base.Element;

/**
 * Prices of the pet trade: clearing its cooldown by the pets traded, and a pet by its level.
 */
public final class PriceTables extends Element {
    public CostTable cooldownPrices = new CostTable();
    public CostTable petPrices = new CostTable();
}
