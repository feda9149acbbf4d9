package brinetec.iab;

/**
 * A product as the store lists it (stand-in of the billing SDK's type, see BillingService).
 */
public class ProductDetails {
	public String productId;
	public String title;
	public String description;
	public String priceText;
	public String currency;

	@Override
	public String toString() {
		return productId + " " + title + " " + priceText;
	}
}
