/*
 * Posts message 50 with a freshly built LoginResult through the inherited audio object, then
 * reports true whatever happens.
 */
package brinetec.action4;

import brinetec.base.AppBase;
import brinetec.sdk.LoginResult;

public final class PurchaseAction extends AppBase {
	public static boolean requestPurchase() {
		LoginResult result = new LoginResult();
		audio.sendMessage(50, result);
		return true;
	}
}
