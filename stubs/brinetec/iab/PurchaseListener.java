package brinetec.iab;

/**
 * Receives the billing service's connection state and purchases (stand-in of the billing SDK's
 * callback, see BillingService).
 */
public interface PurchaseListener {
	void onPurchased(String productId, PurchaseResult result);

	void onDisconnected();

	void onConnected();

	void restorePurchases();
}
