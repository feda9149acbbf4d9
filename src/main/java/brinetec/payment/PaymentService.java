/*
 * Sends payment requests to the server and routes the replies into shop, player and mission state.
 * startPayment chooses a pay group, finish action and request code from platformId and sends an
 * empty request. submitIosReceipt stores a purchase as pendingReceipt, queues it in
 * GameState.pendingTasks and sends it under code 6401. handleResponse dispatches each reply type:
 * pay lists go to shopState, replies to startPayment's codes re-apply the player's user node, and
 * a 6401 reply settles the pending receipt. The 6401 branch reads pendingReceipt, so a receipt
 * must go through submitIosReceipt on the same instance before its reply is handled.
 */
package brinetec.payment;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.billing.BillingHelper;
import brinetec.billing.PurchaseInfo;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.AppInfo;
import brinetec.util.TextString;

public final class PaymentService
{
	/**
	 * Set by submitIosReceipt and read by the 6401 reply. It is cleared only when the server
	 * answers with code 0, so after a rejected reply it still holds the same receipt.
	 */
	public PurchaseInfo pendingReceipt;
	
	/**
	 * Each platform case sends villagecp with its own pay_ group, finishpay action and request
	 * code, and handleResponse routes every one of those codes to handleUserInfo. Example:
	 * platformId 3 sends pay_pp and finishpayPP as 6407, and reply type 6407 re-applies the user
	 * node.
	 */
	public static void startPayment()
	{
		GameState2 inst;
		TextString prefix, prefix2, key;
		DataNode param;

		TextString host;
		
		inst = GameState2.getInstance();
    	
		// Request codes do not follow platform order. Platform 27 sends 6462 while 28 sends 6454,
		// and 31 sends 6458, below 30's 6460, so look each code up rather than deriving it from
		// the platform.
		switch (inst.platformId)
		{
			case 1: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_91");
		    	key = new TextString("finishpay91");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	// The DataNode is empty. The flags are false, true, false with a null callback,
		    	// unlike submitIosReceipt, which passes true, true, true and its callback.
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6403, param, false, true, false, null);
				break;
			}
			
			case 2: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_tb");
		    	key = new TextString("finishpayTB");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6405, param, false, true, false, null);
				break;
			}
			
			case 3: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_pp");
		    	key = new TextString("finishpayPP");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6407, param, false, true, false, null);
				break;
			}
			
			case 4: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_egame");
		    	key = new TextString("finishpayEGame");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6409, param, false, true, false, null);
				break;
			}
			
			case 5: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_mi");
		    	key = new TextString("finishpayMI");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6411, param, false, true, false, null);
				break;
			}
			
			case 6: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_wa");
		    	key = new TextString("finishpayWA");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6413, param, false, true, false, null);
				break;
			}
			
			case 7: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_uc");
		    	key = new TextString("finishpayUC");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6415, param, false, true, false, null);
				break;
			}
			
			case 8: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_cmge");
		    	key = new TextString("finishpayCMGE");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6417, param, false, true, false, null);
				break;
			}
			
			case 10: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_91_android");
		    	key = new TextString("finishpay91_android");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6420, param, false, true, false, null);
				break;
			}
			
			case 11: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_360");
		    	key = new TextString("finishpay360");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6422, param, false, true, false, null);
				break;
			}
			
			case 12: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_itools");
		    	key = new TextString("finishpayITools");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6424, param, false, true, false, null);
				break;
			}
			
			case 14: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_baidu");
		    	key = new TextString("finishpayBaidu");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6426, param, false, true, false, null);
				break;
			}
			
			case 15: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_kuaiyong");
		    	key = new TextString("finishpayKuaiyong");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6430, param, false, true, false, null);
				break;
			}
			
			case 16: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_oppo");
		    	key = new TextString("finishpayOPPO");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6432, param, false, true, false, null);
				break;
			}
			
			case 17: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_wdj");
		    	key = new TextString("finishpayWDJ");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6434, param, false, true, false, null);
				break;
			}
			
			case 18: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_sina");
		    	key = new TextString("finishpaySINA");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6436, param, false, true, false, null);
				break;
			}
			
			case 19: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_dk");
		    	key = new TextString("finishpayDK");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6438, param, false, true, false, null);
				break;
			}
			
			case 20: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_lenovo");
		    	key = new TextString("finishpayLENOVO");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6440, param, false, true, false, null);
				break;
			}
			
			case 21: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_anzhi");
		    	key = new TextString("finishpayANZHI");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6442, param, false, true, false, null);
				break;
			}
			
			case 22: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_dl");
		    	key = new TextString("finishpayDL");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6444, param, false, true, false, null);
				break;
			}
			
			case 23: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_sougou");
		    	key = new TextString("finishpaySOUGOU");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6446, param, false, true, false, null);
				break;
			}
			
			case 24: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_muzhiwan");
		    	key = new TextString("finishpayMUZHIWAN");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6448, param, false, true, false, null);
				break;
			}
			
			case 25: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_3g");
		    	key = new TextString("finishpay3G");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6450, param, false, true, false, null);
				break;
			}
			
			case 26: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_mmiap");
		    	key = new TextString("finishpayMMIAP");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6452, param, false, true, false, null);
				break;
			}

			case 27: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_cmge_ios");
		    	key = new TextString("finishpayCMGE_IOS");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6462, param, false, true, false, null);
				break;
			}

            case 28: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_tw_cmge");
		    	key = new TextString("finishpayTW_CMGE");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6454, param, false, true, false, null);
                break;
            }
            
			// Platforms 0, 9 and 29 send nothing here; TradeHistory.checkRechargeTarget also gives
			// these three platforms their own path.
			case 0:
			case 9: 
			case 29: {
				break;
			}
			
			case 30: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_vivo");
		    	key = new TextString("finishpayVIVO");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6460, param, false, true, false, null);
				break;
			}
			
			case 31: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_17173");
		    	key = new TextString("finishpay17173");
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6458, param, false, true, false, null);
				break;
			}
			
            // Any platformId without its own case builds both names from the user config's channel
            // name and always uses code 6464. The group is pay_ plus the lowercased name and the
            // action is finishpay plus the uppercased name. Example: channel Xy gives pay_xy and
            // finishpayXY.
            default: {
		    	prefix = new TextString("villagecp");
		    	prefix2 = new TextString("pay_");
		    	key = new TextString("finishpay");
		    	TextString userCfg = inst.userConfig.getChannelName();

		    	key = key.append2(userCfg.toUpperCase());
		    	
		    	TextString temp = userCfg.toLowerCase();
		    	temp = temp.toLowerCase();
		    	
		    	prefix2 = prefix2.append2(temp);
		    	
		    	param = new DataNode();
		    	host = GameState.getInstance().serverHost;
		    	inst.mapNodes.sendRequest(host, prefix, prefix2, key, 6464, param, false, true, false, null);
				break;
			}
    	}
	}
	
	/**
	 * A null reply is ignored. Otherwise the paylist array and paydesc text go to
	 * shopState.loadItems together.
	 */
	private static void sendPayList(DataNode param)
	{
		if (param == null)
		{
			return;
		}
		
		GameState2 inst = GameState2.getInstance();
		DataArray data = param.getArray(new TextString("paylist"));
		TextString desc = param.getString(new TextString("paydesc"));

		inst.shopState.loadItems(data, desc);
	}
	
	/**
	 * Unlike sendPayList, this does not check param, so the reply must carry a node. The user node
	 * is applied to playerData with false as the second argument, and only then are missions
	 * refreshed.
	 */
	private static void handleUserInfo(DataNode param)
	{
		GameState2 inst = GameState2.getInstance();
        DataNode userNode = param.getNode(new TextString("user"));

		inst.playerData.applyDataMap(userNode, false);
		inst.missionState.refresh();
	}
	
	/**
	 * Always returns null, because res is never assigned; each branch acts only by changing shared
	 * state. Reply types without a case are ignored.
	 */
	public final Response handleResponse(int type, DataNode param)
	{
		Response res = null;

		GameState2 inst;
		DataArray data;
		TextString key;
		
		switch (type)
		{
			// 6400 rebuilds the currency shop list from paylist.
			case 6400: {
				inst = GameState2.getInstance();
				data = param.getArray(new TextString("paylist"));
				inst.shopState.loadOrderedItems(data);
				break;
			}
			
			// These odd codes carry a pay list; startPayment sends none of them.
			case 6402: 
			case 6404: 
			case 6406: 
			case 6408: 
			case 6410: 
			case 6412: 
			case 6414: 
			case 6416: 
			case 6419: 
			case 6421: 
			case 6423: 
			case 6425: 
			case 6429: 
			case 6431: 
			case 6433: 
			case 6435: 
			case 6437: 
			case 6439: 
			case 6441: 
			case 6443: 
			case 6445: 
			case 6447: 
			case 6449: 
			case 6451: 
			case 6453: 
			case 6457: 
			case 6459: 
			case 6461: 
			case 6463: {
				sendPayList(param);
				break;
			}
			
			// 6401 is the reply to submitIosReceipt's request and acts on pendingReceipt.
			case 6401: {
				inst = GameState2.getInstance();
				key = new TextString("code");
				
				// Code 0 means the server accepted the receipt: it leaves pendingTasks, is
				// consumed and pendingReceipt is cleared.
				if (param.getInt(key) == 0)
				{
					GameState state = GameState.getInstance();
					state.pendingTasks.remove(this.pendingReceipt);
					BillingHelper.consumeProduct(this.pendingReceipt);
					this.pendingReceipt = null;
				}
				else
				{
					// On any other code the same key object is renamed to read the server's
					// message, which is shown in a popup. The product is still consumed, but
					// pendingReceipt and its pendingTasks entry stay.
					key.setValue("message");
					TextString msg = param.getString(key);
					CardPopup popup = new CardPopup();
					popup.showVariant(msg, 6, 1, null);
					BillingHelper.consumeProduct(this.pendingReceipt);
				}
				
				// Missions are refreshed on both outcomes.
				inst.missionState.refresh();
				break;
			}
			
			// 6418 replaces the trade log with the myShoppingLog array.
			case 6418: {
				inst = GameState2.getInstance();
				data = param.getArray(new TextString("myShoppingLog"));
				inst.shopState.loadTradeHistory(data);
				break;
			}
			
			// This group lists every request code that startPayment sends.
			case 6403: 
			case 6405: 
			case 6407: 
			case 6409: 
			case 6411: 
			case 6413: 
			case 6415: 
			case 6417: 
			case 6420: 
			case 6422: 
			case 6424: 
			case 6426: 
			case 6430: 
			case 6432: 
			case 6434: 
			case 6436: 
			case 6438: 
			case 6440: 
			case 6442: 
			case 6444: 
			case 6446: 
			case 6448: 
			case 6450: 
			case 6452: 
			case 6454: 
			case 6458: 
			case 6460: 
			case 6462:
			case 6464: {
				handleUserInfo(param);
				break;
			}
		}
		
		return res;
	}
	
	/** The shop hands a finished purchase on under this name. */
	public final void handle(Action callback, PurchaseInfo receipt, TextString price, TextString currency)
	{
		// The receipt becomes pendingReceipt, so a later 6401 reply acts on it.
		submitIosReceipt(callback, receipt, price, currency);
	}

	/**
	 * pendingReceipt is overwritten on every call, but the receipt is added to pendingTasks only
	 * when it is not already there, so resubmitting the same receipt adds no second entry. The
	 * request carries the package name as bid, purchaseJson as receipt, the price as payAmt, and
	 * the currency.
	 */
	public final void submitIosReceipt(Action callback, PurchaseInfo receipt, TextString price, TextString currency)
    {
		pendingReceipt = receipt;
		
		GameState state = null;
		
		state = GameState.getInstance();
		
		if (state.pendingTasks.indexOf(receipt) < 0)
		{
			state.pendingTasks.add(receipt);
		}
		
		GameState2 gstate = GameState2.getInstance();
		TextString prefix = new TextString("villagecp");
		TextString prefix2 = new TextString("pay");
		TextString key = new TextString("finishpayios");
		DataNode data = new DataNode();
		
		TextString temp = new TextString("bid");
		TextString str = AppInfo.getPackageName2();
		
		data.put(temp, str);
		
		// One TextString is renamed before each put and serves as every key.
		temp.setValue("receipt");
		data.put(temp, receipt.purchaseJson);
		temp.setValue("payAmt");
		data.put(temp, price);
		temp.setValue("currency");
		data.put(temp, currency);
		
		// Sent under 6401, the code whose reply handleResponse settles against pendingReceipt;
		// callback is passed on to sendRequest.
		gstate.mapNodes.sendRequest(state.serverHost, prefix, prefix2, key, 6401, data, true, true, true, callback);
    }
}
