package brinetec.map;

import brinetec.base.Element;

/**
 * One price row read from Id, FBPrice, FBPriceSpan and FBPriceMax; load never sets priceExtra.
 */
public final class FbPriceInfo extends Element {
    public int id;
    public int price;
    public int priceSpan;
    public int priceMax;
    public int priceExtra;
}
