package brinetec.eventwindow;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/**
 * The requests of the village's timed event (GameSession.eventWindow). The village asks for the
 * event window once its data has loaded and server time lies inside the event.
 */
public final class TimedEventWindow extends Element {

	/**
	 * Asks the game server for the timed event's window (villagecp/activity, op getTimedEvent,
	 * type 1122). The answer goes to callback; blocking makes the request hold input meanwhile.
	 */
	public static void show(Action callback, boolean blocking) {
		GameState2 game = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("activity");
		TextString action = new TextString("getTimedEvent");
		DataNode params = new DataNode();
		game.mapNodes.sendRequest(GameState.getInstance().serverHost, module, service, action, 1122, params, false, true, blocking, callback);
	}
}
