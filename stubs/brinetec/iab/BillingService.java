package brinetec.iab;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing service library (a store's billing SDK, not available here).
 * It connects at once to a store that sells nothing: no product has details, nothing is owned or
 * can be consumed, so every purchase check answers unpaid.
 */
public class BillingService {
	private final PurchaseListener listener;

	public BillingService(Activity context, String licenseKey, PurchaseListener listener) {
		this.listener = listener;
		listener.onConnected();
	}

	/** Nothing is ever bought here. */
	public boolean isPurchased(String productId) {
		return false;
	}

	/** Nothing is owned, so there is nothing to consume. */
	public boolean consumePurchase(String productId) {
		return false;
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<String>();
	}

	/** No product is owned, so there is no purchase to report. */
	public PurchaseResult getPurchaseResult(String productId) {
		return null;
	}

	/** The store lists no products. */
	public ProductDetails getProductDetails(String productId) {
		return null;
	}
}
