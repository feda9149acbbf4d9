package brinetec.messaging;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;

public final class MessageSender {

	/**
	 * Hands the message to the cross-server fight data and always returns null, never a response.
	 */
	public static Response sendMessage(final DataNode message) {
		GameState2 gameState = GameState2.getInstance();
		gameState.csFight.parseFightData(message);
		return null;
	}

}
