package brinetec.iab;

/**
 * A purchase as the billing service reports it (stand-in of the billing SDK's type, see
 * BillingService).
 */
public class PurchaseResult {
	public PurchaseData purchaseData;
}
