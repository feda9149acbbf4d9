package brinetec.tables;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.IntList;

/**
 * The price of the next formation slot by the number of slots already open
 * (GameState2.tables.formation.slotPrices). Counts past the end of the table pay its last price;
 * an empty table makes every slot free.
 */
public final class SlotPriceTable extends Element {
    public final IntList prices = new IntList();

    public static int priceFor(int count) {
        IntList prices = GameState2.getInstance().tables.formation.slotPrices.prices;
        int size = prices.size();
        if (size == 0) {
            return 0;
        }
        return prices.get(Math.max(0, Math.min(count, size - 1)));
    }
}
