/*
 * Static entry points that forward billing requests to the shared BillingManager: connecting,
 * querying product details on a background thread, checking ownership and consuming a purchase by
 * id.
 */
package brinetec.billing;

import java.util.ArrayList;

import brinetec.base.AppBase;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class BillingHelper extends AppBase {
	public static void connectBilling() {
		BillingManager.getInstance().connect();
	}

	public static void queryProducts(ObjectList productIds) {
		int count = productIds.size();
		if (count > 0) {
			java.util.ArrayList ids = new ArrayList();

			for (int index = 0; index < count; ++index) {
				ids.add(((TextString) productIds.get(index)).value);
			}

			BillingManager manager = BillingManager.getInstance();
			// The query runs on its own thread because PurchaseQueryTask may block until the
			// billing service reports it is connected.
			Thread thread;
			(thread = new Thread(new PurchaseQueryTask(manager,
					ids))).start();
		}
	}

	public static void verifyProduct(ProductInfo product) {
		// Message 13 goes out only when the product is not owned, which includes the case where
		// billing is not yet connected.
		if (!BillingManager.getInstance().isProductOwned(product.productId.value)) {
			audio.sendEmptyMessage(13);
		}
	}

	public static void consumeProduct(PurchaseInfo purchase) {
		String productId = purchase.productId.value;
		BillingManager.getInstance()
				.hasSubscription(productId);
	}
}
