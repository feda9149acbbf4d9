/*
 * Wraps one lazily created BillingService and turns its purchase callbacks into PurchaseInfo
 * objects, posted through audio as message 13. connect builds the service with this object as its
 * listener. onConnected sets the connected flag and wakes any PurchaseQueryTask waiting on lock.
 * Until that happens, isProductOwned and hasSubscription return false without touching the
 * service.
 */
package brinetec.billing;

import java.util.List;

import brinetec.base.AppBase;
import brinetec.iab.BillingService;
import brinetec.iab.PurchaseData;
import brinetec.iab.PurchaseResult;
import brinetec.util.TextString;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager extends AppBase implements
		brinetec.iab.PurchaseListener {
	private static BillingManager instance;
	BillingService service;
	boolean connected = false;
	/**
	 * Monitor shared with PurchaseQueryTask; its waiters are released by the notifyAll in
	 * onConnected.
	 */
	Object lock = new Object();

	private BillingManager() {
	}

	/**
	 * Wraps the parsed purchase data and its signature in one JSON object. If responseData is not
	 * valid JSON, the error is printed and the object built so far, possibly empty, is returned.
	 */
	private static String purchaseToJson(brinetec.iab.PurchaseData data) {
		JSONObject json = new JSONObject();
		try {
			json.put("INAPP_PURCHASE_DATA", new JSONObject(data.responseData));
			json.put("INAPP_DATA_SIGNATURE", data.signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}

		return instance;
	}

	@Override
	public final void onPurchased(String productId, PurchaseResult result) {
		PurchaseInfo purchase = new PurchaseInfo();
		purchase.productId = new TextString(productId);
		purchase.purchaseJson = new TextString(purchaseToJson(result.purchaseData));
		purchase.success = true;

		audio.sendMessage(13, purchase);
	}

	public final boolean isProductOwned(String productId) {
		return connected ? this.service.isPurchased(productId) : false;
	}

	public final boolean hasSubscription(String productId) {
		// Goes through the service's consumePurchase, so calling this acts on the purchase rather
		// than only reading it.
		return connected ? this.service.consumePurchase(productId) : false;
	}

	@Override
	public final void onDisconnected() {
		audio.sendEmptyMessage(13);
	}

	@Override
	public final void onConnected() {
		this.connected = true;

		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public final void restorePurchases() {
		// Each owned product is reported like a new purchase, with success set, through the same
		// message 13 as onPurchased.
		List<String> unacknowledged = service.listOwnedProducts();
		if (unacknowledged.isEmpty()) {
			return;
		}

		for (String sku : unacknowledged) {
			PurchaseResult purchaseResult = service.getPurchaseResult(sku);
			PurchaseInfo purchase = new PurchaseInfo();
			purchase.productId = new TextString(sku);
			purchase.purchaseJson = new TextString(BillingManager.purchaseToJson(purchaseResult.purchaseData));
			purchase.success = true;

			audio.sendMessage(13, purchase);
		}
	}

	public final void connect() {
		// Repeated calls keep the first service, so the listener is registered once.
		if (service == null) {
			service = new brinetec.iab.BillingService(
					getActivity(),
					"YOUR_LICENSE_KEY",
					(brinetec.iab.PurchaseListener) this);
		}
	}

}
