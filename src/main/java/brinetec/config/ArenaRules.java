package brinetec.config;

import brinetec.base.Element;
import brinetec.util.IntList;

/**
 * The arena's rules (GameState2.config): the fights a day, the caps by index (limits), the price
 * of a refresh by the time left (costTable) and of each added fight (resetRule.unitPrice).
 */
public final class ArenaRules extends Element {
    public int maxFights;
    public IntList limits = new IntList();
    public CostTable costTable = new CostTable();
    public CostTable resetRule = new CostTable();
}
