package brinetec.production;

import brinetec.base.Element;

/**
 * The production rates running now (GameState2.rates): the base and bonus rates and those an item
 * and the VIP level add. The village shows its timer flag while their sum is above 0.
 */
public final class ProductionRates extends Element {
    public int baseRate;
    public int bonusRate;
    public final ItemBuff itemBuff = new ItemBuff();
    public final VipBuff vipBuff = new VipBuff();

    /** The rate an item in use adds. */
    public static final class ItemBuff extends Element {
        public int amount;
    }

    /** The rate the VIP level adds. */
    public static final class VipBuff extends Element {
        public int rate;
    }
}
