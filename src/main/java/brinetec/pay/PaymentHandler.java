/*
 * Sends a store receipt to the server and settles the purchase from the server's answer.
 * requestPayment records the purchase as the current order, adds it once to the global pending
 * task list and posts a buyMonth request with request code 9101. handleResponse, given that code
 * on platforms 0, 9 or 29, reads the reply's code field. The order field is the state the two
 * calls share, so a reply is acted on only while an order is set.
 */
package brinetec.pay;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.billing.BillingHelper;
import brinetec.billing.PurchaseInfo;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.AppInfo;
import brinetec.util.TextString;

public final class PaymentHandler
{
	/**
	 * Purchase awaiting a server verdict; requestPayment sets it, and only a zero result code
	 * clears it.
	 */
	public PurchaseInfo order;
	
	public final Response handleResponse(int requestCode, DataNode response)
	{
		var g2 = GameState2.getInstance();
		// The card state is reloaded from every response before the request code is checked,
		// whatever the code or platform.
		g2.artifactState.loadCard(response);
		
		Response r = null;
		switch (requestCode)
		{
		case 9101:
			switch (g2.platformId)
			{
			case 0:
			case 9:
			case 29:
				if (order != null)
				{
					var key = new TextString("code");
					int result = response.getInt(key);
					// Zero means success: the order leaves the pending list, the product is
					// consumed and the order is cleared. On any other code the server's message is
					// shown and the product is still consumed, but the order stays set and
					// pending.
					if (result == 0)
					{
						var g = GameState.getInstance();
						g.pendingTasks.remove(order);
						BillingHelper.consumeProduct(order);
						order = null;
					}
					else
					{
						key.setValue("message");
						var msg = response.getString(key);
						new CardPopup().showVariant(msg, 6, 1, null);
						BillingHelper.consumeProduct(order);
					}
				}
				break;
			}
			break;
		}
		return r;
	}

	/** The shop hands a finished purchase on under this name. */
	public final void handle(Action callback, PurchaseInfo purchase, TextString userData, TextString placeId)
	{
		requestPayment(callback, purchase, userData, placeId);
	}

	public final void requestPayment(Action callback, PurchaseInfo purchase, TextString userData, TextString placeId)
	{
		order = purchase;
		
		var g = GameState.getInstance();
		// The indexOf check keeps a repeated request for the same purchase from adding a second
		// pending entry.
		if (g.pendingTasks.indexOf(purchase) < 0)
		{
			g.pendingTasks.add(purchase);
		}
		
		var g2 = GameState2.getInstance();
		var tableNo = new TextString("villagecp");
		var opcode = new TextString("mcard");
		var funcName = new TextString("buyMonth");
		
		var data = new DataNode();
		var buffer = new TextString("platform");
		// The platform field is always the literal ios; the receipt JSON, the third argument and
		// the fourth argument follow under bid, receipt, payAmt and currency.
		data.put(buffer, new TextString("ios"));
		buffer.setValue("bid");
		data.put(buffer, AppInfo.getPackageName2());
		buffer.setValue("receipt");
		data.put(buffer, purchase.purchaseJson);
		buffer.setValue("payAmt");
		data.put(buffer, userData);
		buffer.setValue("currency");
		data.put(buffer, placeId);
	
		g2.mapNodes.sendRequest(g.serverHost, tableNo, opcode, funcName, 9101, data, true, true, true, callback);
	}
}
