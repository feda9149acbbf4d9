/*
 * Receives the reply to a refresh-npc request. On code 5504 it has the stored trade screen select
 * the npc id held in the shared trade state, and it ignores other codes and all steps.
 */
package brinetec.pettrain.view;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

/** 选择npc */
public final class TradeNpcHandler extends Action {

	public VillageTradeScreen	trade;

	public TradeNpcHandler() {
		trade			= (VillageTradeScreen)nullElement;
	}

	// 服务器 的回复
	@Override
	public void onResponse(Response response) {
		switch (response.code) {
		case 5504:
			// 选择交易对象
			trade.selectTrade(trade.game.tradeState.npcId);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStep(int step) {
	}
}
