/*
 * Runs on a background thread to fetch details for each requested product id, first waiting on the
 * manager's lock if billing is not yet connected. Each id the service knows becomes a ProductInfo
 * with a cleaned title, the price split into a number and a symbol, and a type flag. Ids the
 * service does not know are skipped. The collected list is posted as message 12 only when it is
 * non-empty.
 */
package brinetec.billing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brinetec.iab.ProductDetails;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

final class PurchaseQueryTask implements Runnable {
	final BillingManager manager;
	private final ArrayList productIds;

	PurchaseQueryTask(BillingManager manager,
			ArrayList productIds) {
		this.manager = manager;
		this.productIds = productIds;
	}

	@Override
	public final void run() {
		if (productIds.size() > 0) {
			// If onConnected has already run, the flag is true and no wait happens; an interrupt
			// is printed and the query carries on anyway.
			if (!manager.connected) {
				try {
					synchronized (manager.lock) {
						manager.lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Iterator iterator = productIds.iterator();
			ObjectList products = new ObjectList();

			while (iterator.hasNext()) {
				String productId = (String) iterator.next();
				System.out.println("productId:" + productId);
				ProductDetails details;
				if ((details = manager.service.getProductDetails(productId)) != null) {
					System.out.println("product:" + details.toString());
					ProductInfo product = new ProductInfo();
					// drop any parenthesised suffix from the title
					Pattern pattern = Pattern.compile("\\(.*\\)");

					String text = pattern.matcher(details.title)
							.replaceAll("").trim();
					product.title = new TextString(text);
					product.description = new TextString(details.description);
					product.productId = new TextString(details.productId);
					// split the price text into its number and the rest
					pattern = Pattern.compile("[1-9]{1}[0-9]*[\\.,]?[0-9]*");
					// Example: "NT$30.00" gives price "30.00" and symbol "NT$". For "0.99" the
					// price is "99", because a match cannot start with 0, and "0." is left as the
					// symbol.
					Matcher matcher = pattern.matcher(details.priceText);
					String price = "";
					if (matcher.find()) {
						price = matcher.group();
					}

					text = pattern.matcher(details.priceText).replaceAll("")
							.trim();
					product.price = new TextString(price);
					product.currencySymbol = new TextString(text);
					product.currency = new TextString(details.currency);
					// Only the exact currency code "CNY" gives type 1; every other code, including
					// null, gives 0.
					product.type = "CNY".equals(details.currency) ? 1 : 0;
					products.add(product);
				}
			}

			if (products.size() > 0) {
				BillingManager.audio.sendMessage(12, products);
			}
			return;
		}
	}
}
