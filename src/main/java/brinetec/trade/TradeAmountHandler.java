/*
 * Reacts to a 5502 reply by reading changeAmt from the reply data, wrapping it in an IntValue and
 * passing it to the attached listener. With no listener, or with any other code, nothing happens.
 */
package brinetec.trade;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.view.Listener;
import brinetec.model.ScreenModelC;
import brinetec.util.IntValue;
import brinetec.util.TextString;

/**
 * 交易数量变化时
 *
 */

public final class TradeAmountHandler extends Action {

	public Listener listener;
	
	@Override
	public final void onResponse(Response response) {
		switch (response.code) {
		case 5502:
			{
				if (listener != null) {
					// The cast holds because TradeProtocol answers 5502 with a ScreenModelC whose
					// controller is the reply node.
					ScreenModelC screen = (ScreenModelC)response;
					
					TextString tmp 	= new TextString("changeAmt");
					int flag		= screen.controller.getInt(tmp);
					
					IntValue delta	= new IntValue();
					delta.value		= flag;
					
					listener.onEvent(delta);
				}
				break;
			}
		default:
			break;
		}
	}

	@Override
	public final void onStep(int step) {
	}

}
