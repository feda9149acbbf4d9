package brinetec.map;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * One price row read from Id, FBPrice, FBPriceSpan and FBPriceMax; load never sets priceExtra.
 */
public final class FbPriceInfo extends Element {
    public int id;
    public int price;
    public int priceSpan;
    public int priceMax;
    public int priceExtra;
    /** How a drop names the item, with its unit before the name; the rows carry no text, so the id stands. */
    public TextString name = new TextString();
    public TextString unit = new TextString();
}
