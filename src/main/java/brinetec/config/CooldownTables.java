package brinetec.config;

import brinetec.base.Element;

/**
 * Prices of clearing a cooldown, by the seconds left.
 */
public final class CooldownTables extends Element {
    public CostTable cooldownCost = new CostTable();
    public FormationTables formation = new FormationTables();

    /** The formation screen's prices. */
    public static final class FormationTables extends Element {
        public brinetec.tables.SlotPriceTable slotPrices = new brinetec.tables.SlotPriceTable();
    }
}
