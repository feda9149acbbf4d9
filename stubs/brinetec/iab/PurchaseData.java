package brinetec.iab;

/**
 * The store's signed purchase record: its JSON text and signature (stand-in of the billing SDK's
 * type, see BillingService).
 */
public class PurchaseData {
	public String responseData;
	public String signature;
}
