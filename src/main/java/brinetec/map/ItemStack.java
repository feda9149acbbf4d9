/*
 * Per-item record in FbPriceTable: held count, price-step bonus, price info.
 */
package brinetec.map;

import brinetec.base.Element;

public final class ItemStack extends Element {
    public int count;
    public int bonus;
    public FbPriceInfo item;
}
