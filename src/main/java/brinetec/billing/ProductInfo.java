package brinetec.billing;

import brinetec.base.AppBase;
import brinetec.util.TextString;

/**
 * price holds only the number, and currencySymbol holds the rest of the price text.
 */
public final class ProductInfo extends AppBase {
	public TextString title;
	public TextString description;
	public TextString price;
	public TextString productId;
	public TextString currencySymbol;
	public TextString currency;
	/** 1 when currency is CNY (paid through the CNY handler), else 0 (the TWD handler). */
	public int type;
}
