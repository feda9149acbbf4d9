/*
 * Decodes trade replies by opcode into the shared GameState2 trade state and player data, and
 * sends the refresh-npc request. handleTradeMessage is a single switch. Opcode 5500 loads the
 * trade settings, the npc table and the current trade status. Opcodes 5502 to 5505 first apply the
 * returned user node to the player data and then store a few fields, and 5506 keeps the first
 * invite. Only 5502 produces a response object, which TradeAmountHandler reads later; every other
 * opcode returns null.
 */
package brinetec.tradenet;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.trade.TradeInvite;
import brinetec.trade.TradeNpc;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * 村蚤市场 , 协议 
 */

public final class TradeProtocol {
	public static final Response handleTradeMessage(int opcode, DataNode dataNode) {
		Response response = null;
	
		int		flag		= 0;		// int 临时值 ;
		TextString	fieldKey	= null;		// TextString 临时值 ;
	
		// Missing keys are handled field by field: reads behind a has check keep the old value
		// when the key is absent, and the others are read directly.
		switch (opcode) {
		case 5500:
		// 交易信息
			{
				fieldKey	= new TextString("myTrade");

				if (dataNode.has(fieldKey)) {
					DataNode tmpConfig	= dataNode.getNode(fieldKey);

					if (tmpConfig != null) {
						GameState2 configs	= GameState2.getInstance();

						fieldKey			= new TextString("settings");

						if (tmpConfig.has(fieldKey)) {
							DataNode settings	= tmpConfig.getNode(fieldKey);

							fieldKey			= new TextString("TradeTime");

							if (settings.has(fieldKey)) {
								flag				= settings.getInt(fieldKey);

								configs.tradeState.tradeTime	= flag;
							}

							// One key object serves every lookup below by having its text reset,
							// instead of building a new TextString each time.
							fieldKey.setValue("TradeInviteUserNum");

							if (settings.has(fieldKey)) {
								flag				= settings.getInt(fieldKey);
								configs.tradeState.tradeInviteUserNum	= flag;
							}

							fieldKey.setValue("TradeBaseMoney");

							if (settings.has(fieldKey)) {
								flag	= settings.getInt(fieldKey);

								configs.tradeState.tradeBaseMoney	= flag;
							}

							fieldKey.setValue("TradeBaseReputation");

							if (settings.has(fieldKey)) {
								flag				= settings.getInt(fieldKey);
								configs.tradeState.tradeBaseReputation	= flag;
							}

							fieldKey.setValue("TradeFBPrice");

							if (settings.has(fieldKey)) {
								flag	= settings.getInt(fieldKey);
								configs.tradeState.tradeFbPrice	= flag;
							}

							fieldKey.setValue("TradeInviteTime");

							if (settings.has(fieldKey)) {
								flag	= settings.getInt(fieldKey);
								configs.tradeState.tradeInviteTime	= flag;
							}

							fieldKey.setValue("TradeRefreshNPC");

							if (settings.has(fieldKey)) {
								// Once the TradeRefreshNPC node exists, FBPrice, FBPriceSpan and
								// FBPriceHighNPC are read without has checks; TradeActionHandler
								// prices refreshes from these three values.
								DataNode trade	= settings.getNode(fieldKey);

								fieldKey.setValue("FBPrice");

								flag	= trade.getInt(fieldKey);
								configs.tradeState.fbPrice	= flag;


								fieldKey.setValue("FBPriceSpan");

								flag	= trade.getInt(fieldKey);
								configs.tradeState.fbPriceSpan	= flag;

								fieldKey.setValue("FBPriceHighNPC");

								flag	= trade.getInt(fieldKey);
								configs.tradeState.fbPriceHighNpc	= flag;
							}

							fieldKey.setValue("TradeNPC");

							if (settings.has(fieldKey)) {
								DataArray tradeNpcs		= settings.getArray(fieldKey);
								// A fresh list replaces the old one, so a reload drops earlier
								// npcs. Entries keep the array order, which the index-by-id
								// lookups in TradeState depend on.
								configs.tradeState.tradeNpcs	= new ObjectList();

								flag					= tradeNpcs.size();

								for (int idx = 0; idx < flag; idx++) {
									DataNode		tmpRecord	= tradeNpcs.getNode(idx);
									TradeNpc	tmp			= new TradeNpc();

									fieldKey.setValue("Id");

									int ii	= tmpRecord.getInt(fieldKey);
									tmp.id	= ii;

									fieldKey.setValue("probability");

									ii				= tmpRecord.getInt(fieldKey);
									tmp.probability	= ii;

									fieldKey.setValue("incomeRatio_money");

									ii					= tmpRecord.getInt(fieldKey);
									tmp.incomeRatioMoney	= ii;

									fieldKey.setValue("incomeRatio_rep");

									ii				= tmpRecord.getInt(fieldKey);
									tmp.incomeRatioRep	= ii;

									configs.tradeState.tradeNpcs.add(tmp);
								}				// for (
							}
						}					// if (tmpConfig.has(fieldKey)) {


						// isAward, endDate and tradeTimes are read even when there is no settings
						// node, whereas NPCId and refreshNPCTimes keep their old values when
						// absent.
						fieldKey.setValue("isAward");
		
						flag	= tmpConfig.getInt(fieldKey);
						configs.tradeState.isAward	= flag;

						fieldKey.setValue("endDate");

						flag	= tmpConfig.getInt(fieldKey);
						configs.tradeState.endDate	= flag;

						fieldKey.setValue("tradeTimes");

						flag	= tmpConfig.getInt(fieldKey);
						configs.tradeState.tradeTimes	= flag;

						fieldKey.setValue("NPCId");

						if (tmpConfig.has(fieldKey)) {
							flag	= tmpConfig.getInt(fieldKey);

							configs.tradeState.npcId	= flag;
						}

						fieldKey.setValue("refreshNPCTimes");

						if (tmpConfig.has(fieldKey)) {
							flag	= tmpConfig.getInt(fieldKey);

							configs.tradeState.refreshNpcTimes	= flag;
						}

						fieldKey.setValue("tradeuIds");

						TextString tmpText = tmpConfig.getString(fieldKey);
						flag	= tmpText.length();
						
						// The list is cleared first, so an empty id string leaves no ids from an
						// earlier load; a string such as 12,34 becomes two entries.
						configs.tradeState.tradeUserIds.clear();
						
						if (flag > 0) {
							// 以逗号为分隔符
							char ch	= 44;

							ObjectList ids = tmpText.split(ch);
							configs.tradeState.tradeUserIds.addAll(ids);
						}

						// Set only when the myTrade node was present and non-null.
						configs.tradeState.tradeLoaded = true;
					}
				}
			}
			break;

		case 5501:
			break;

		case 5502:
			{
    			GameState2	config		= GameState2.getInstance();
    			TextString		key			= new TextString("user");
    			DataNode userNode	= dataNode.getNode(key);

    			config.playerData.applyDataMap(userNode, true);

    			key	= new TextString("tradeInviteTimes");

    			if (dataNode.has(key)) {
    				flag	= dataNode.getInt(key);
    				config.tradeState.tradeInviteTimes	= flag;
    			}

    			// The wrapper keeps the whole reply node as its controller, and TradeAmountHandler
    			// reads changeAmt from it.
    			ScreenModelC responseNode = new ScreenModelC();
    			responseNode.controller			= dataNode;

    			response						= (Response)responseNode;
			}
			break;

    	case 5503:
			{
    			GameState2	config		= GameState2.getInstance();
    			TextString		key			= new TextString("user");
    			DataNode userNode	= dataNode.getNode(key);

    			config.playerData.applyDataMap(userNode, true);

				key = new TextString("myTrade");
    			// Here myTrade is fetched without a has check; its NPCId and refreshNPCTimes are
    			// copied only when present.
    			DataNode tmpConfig	= dataNode.getNode(key);

    			key.setValue("NPCId");

    			if (tmpConfig.has(key)) {
    				flag	= tmpConfig.getInt(key);

    				config.tradeState.npcId	= flag;
    			}

    			key.setValue("refreshNPCTimes");

    			if (tmpConfig.has(key)) {
    				flag	= tmpConfig.getInt(key);

    				config.tradeState.refreshNpcTimes	= flag;
    			}
			}
			break;

    	case 5504:
    	// 刷新NPC
			{
    			GameState2	config		= GameState2.getInstance();
    			TextString		key			= new TextString("user");
    			DataNode userNode	= dataNode.getNode(key);

    			config.playerData.applyDataMap(userNode, true);

    			key	= new TextString("NPCId");
    			// NPCId is read without a has check; TradeNpcHandler selects whatever npc id
    			// tradeState then holds.
    			flag = dataNode.getInt(key);

    			config.tradeState.npcId	= flag;
			}
    		break;

    	case 5505:
    	// 清除交易冷却
			{
    			GameState2	config		= GameState2.getInstance();
    			TextString		key			= new TextString("user");
    			DataNode userNode	= dataNode.getNode(key);

    			// Clearing the cooldown only refreshes the player data; TradeActionHandler has
    			// already reset the end date locally.
    			config.playerData.applyDataMap(userNode, true);
			}
			break;

    	case 5506:
    	// 交易邀请
			{
    			fieldKey	= new TextString("myTradeInvite");

    			if (dataNode.has(fieldKey)) {
    				DataArray tmpConfig	= dataNode.getArray(fieldKey);

    				if (tmpConfig != null) {
    					GameState2 configC	= GameState2.getInstance();

    					flag				= tmpConfig.size();

    					// With an empty array the earlier tradeInvite is kept; otherwise it is
    					// replaced by a new invite built from element 0.
    					if (flag > 0) {
    						DataNode	tmp	= tmpConfig.getNode(0);

    							// 只读取第一个交易邀请
    							configC.tradeState.tradeInvite	= new TradeInvite();

    							fieldKey		= new TextString("fuId");
    							flag			= tmp.getInt(fieldKey);

    							configC.tradeState.tradeInvite.fuId	= flag;

    							fieldKey		= new TextString("endDate");
    							flag			= tmp.getInt(fieldKey);

    							configC.tradeState.tradeInvite.endDate	= flag;

    							fieldKey		= new TextString("NPCId");
    							flag			= tmp.getInt(fieldKey);

    							configC.tradeState.tradeInvite.npcId	= flag;

    							fieldKey		= new TextString("fsId");
    							flag			= tmp.getInt(fieldKey);

    							configC.tradeState.tradeInvite.fsId	= flag;
    						}
						}
    				}
			}
			break;

		default:
		break;
		}

		return(response);
	}

	// 刷新npc
	public final static void sendRefreshNpc(Action notify, int isHighNpc) {
		// Posts a villagecp/trade/refreshNPC request to the game server host with isHighNPC set to
		// the caller's flag, which is 0 or 1 from TradeActionHandler. The request is tagged with
		// opcode 5504, the code TradeNpcHandler acts on, so the reply reaches notify.
		GameState2 config = GameState2.getInstance();

		TextString module		= new TextString("villagecp");
		TextString action	= new TextString("trade");
		TextString op	= new TextString("refreshNPC");
		
		DataNode request	= new DataNode();
		
		new TextString();
		
		request.putInt(new TextString("isHighNPC"), isHighNpc);
		
		GameState gameState	= GameState.getInstance();
		
		config.mapNodes.sendRequest(
				gameState.serverHost,
				module, action, op,
				5504, 							// 消息识别码
				request,
				true, true, true,
				notify);
	}

}
