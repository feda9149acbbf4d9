/*
 * Carries out one trade action chosen on the village trade screen. setTradeAction must be called
 * first to store the screen and the action code, and onEvent then branches on that code. Each
 * branch compares attribute 0 of the player data with a cost. When it falls short, it plays effect
 * 13, shows text 922050 and sends nothing. Otherwise the cooldown branch plays effect 0 and sends
 * a clearcd request, while the two refresh branches send a refresh-npc request whose reply goes to
 * a TradeNpcHandler bound to the same screen.
 */
package brinetec.pettrain.view;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;
import brinetec.tradenet.TradeProtocol;
import brinetec.util.TextString;

/**
 * 交易操作的选择处理 
 *
 */

public final class TradeActionHandler extends Listener {

	public VillageTradeScreen	targetTrade = (VillageTradeScreen) nullElement;		// 操作的对象
	/**
	 * 0 clears the cooldown, 1 refreshes the npc and 2 refreshes a high-level npc; any other value
	 * makes onEvent do nothing.
	 */
	public int					actionType;

	
	// 产生 选择
	public final void setTradeAction(VillageTradeScreen trade, int action) {
		targetTrade		= trade;
		actionType		= action;
	}

	// 处理 选择
	@Override
	public void onEvent(Element action) {
		GameState2 cfg = GameState2.getInstance();
		
		switch (actionType) {
		case 0: 	// 清除CD 
			{
				int curTime = cfg.calendarEnd.getTime();
				// The cost comes from the time left: with an endDate of 1000 and a current time of
				// 900, 100 is passed to clearCdCost.calc.
				int clearCD	= cfg.tradeState.endDate - curTime;
				clearCD		= cfg.petRuleConfig.clearCdCost.calc(clearCD);

				int money	= cfg.playerData.attributes.get(0);

				// 资源不够
				if (money < clearCD) {
					cfg.sound.playEffect(13);
					new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);

					return ;
				}

				cfg.sound.playEffect(0);

				TradeProtocol protocol = targetTrade.game.mapNodes.tradeProtocol;

				// 发送清除冷却请求
				GameState2 config = GameState2.getInstance();
				TextString moduleKey	= new TextString("villagecp");
				TextString tradeKey		= new TextString("trade");
				TextString opKey		= new TextString("clearcd");

				DataNode request	= new DataNode();

				new TextString();

				request.putInt(new TextString("opdate"), config.calendarEnd.getTime());

				GameState gameState	= GameState.getInstance();

				config.mapNodes.sendRequest(
						gameState.serverHost,
						moduleKey, tradeKey, opKey,
						5505,
						request,
						true, true, true,
						null);

				// The notify argument above is null, so the local end date and screen state 2 are
				// set right after sending, without waiting for any reply.
				targetTrade.game.tradeState.endDate	= targetTrade.game.calendarEnd.getTime();
				targetTrade.state	= 2;
				
			}
			break;

		case 1:
			// 刷新npc
			{
				// 价格 = FBPrice + FBPriceSpan * 刷新次数
				int price	= cfg.tradeState.fbPrice + cfg.tradeState.refreshNpcTimes * cfg.tradeState.fbPriceSpan;
				// With fbPrice 10, fbPriceSpan 5 and two earlier refreshes, the price is 10 + 2 *
				// 5 = 20.
				int money	= cfg.playerData.attributes.get(0);
				
				if (money < price) {
					cfg.sound.playEffect(13);
					new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);

					return ;
				}
				
				// The count goes up locally before sending, so the next price already includes
				// this refresh.
				cfg.tradeState.refreshNpcTimes++;

				TradeNpcHandler listener = new TradeNpcHandler();
				listener.trade			= targetTrade;
				
				// 刷新npc
				cfg.mapNodes.tradeProtocol.sendRefreshNpc(listener, 0);
				
			}
			break;

		case 2:
			// 刷新高等级npc
			{
				int value = cfg.playerData.attributes.get(0);
				
				// The high-level refresh costs a flat fbPriceHighNpc and leaves refreshNpcTimes
				// unchanged.
				if (value < cfg.tradeState.fbPriceHighNpc) {
					cfg.sound.playEffect(13);
					new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);

					break;
				}
				
				TradeNpcHandler listener	= new TradeNpcHandler();
				listener.trade				= targetTrade;
				
				// sendRefreshNpc is static, so the instance it is reached through makes no
				// difference; flag 1 asks for the high-level npc.
				targetTrade.game.mapNodes.tradeProtocol.sendRefreshNpc(listener, 1);

			}
			break;

		default:
			break;
		}
	}
}
