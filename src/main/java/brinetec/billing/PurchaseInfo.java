/*
 * Carries one purchase result: the product id, the purchase JSON and a success flag.
 */
package brinetec.billing;

import brinetec.base.AppBase;
import brinetec.util.TextString;

public final class PurchaseInfo extends AppBase {
	public TextString productId;
	public TextString purchaseJson;
	public boolean success;
}
