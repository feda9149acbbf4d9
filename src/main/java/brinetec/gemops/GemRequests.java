/*
 * Builds and sends gem server requests. Each send method puts its ids into a DataNode under fixed
 * keys and passes them to mapNodes.sendRequest, together with the server host from GameState, the
 * villagecp app, the gem module, an action name and a numeric request code. buildRequest
 * separately wraps a DataNode as the controller of a new ScreenModelC.
 */
package brinetec.gemops;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class GemRequests {
	/**
	 * The node is only stored on the new model, which is returned as a Response.
	 */
	public static Response buildRequest(DataNode args) {
		final ScreenModelC screen = new ScreenModelC();
		screen.controller = args;
		return screen;
	}

	// ---------- Gem upgrade / exchange / rig / solution / take ----------

	public static void upgradeGem(int gemId) {
		// Action upLvGem with code 9204 for one owned gem; both upgrade screens call this before
		// changing their local copy.
		GameState2 game = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString module = new TextString("gem");
		TextString action = new TextString("upLvGem");
		DataNode args = new DataNode();
		TextString key = new TextString();
		key.setValue("myGemId");
		args.put(key, gemId);
		GameState state = GameState.getInstance();
		game.mapNodes.sendRequest(state.serverHost, app, module, action, 9204, args, true, true, true, null);
	}

	/**
	 * Action exchange with code 9208, sending the two ids under myGemId1 and myGemId2.
	 */
	public static void exchangeGem(int gemId1, int gemId2) {
		GameState2 game = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString module = new TextString("gem");
		TextString action = new TextString("exchange");
		DataNode args = new DataNode();
		TextString key = new TextString();
		// One key object is reused, and its value is reset before each put.
		key.setValue("myGemId1");
		args.put(key, gemId1);
		key.setValue("myGemId2");
		args.put(key, gemId2);
		GameState state = GameState.getInstance();
		game.mapNodes.sendRequest(state.serverHost, app, module, action, 9208, args, true, true, true, null);
	}

	/**
	 * Action rig with code 9206, sending myGemId, mypId and index.
	 */
	public static void rigGem(int gemId, int pId, int index) {
		GameState2 game = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString module = new TextString("gem");
		TextString action = new TextString("rig");
		DataNode args = new DataNode();
		TextString key = new TextString();
		key.setValue("myGemId");
		args.put(key, gemId);
		key.setValue("mypId");
		args.put(key, pId);
		key.setValue("index");
		args.put(key, index);
		GameState state = GameState.getInstance();
		game.mapNodes.sendRequest(state.serverHost, app, module, action, 9206, args, true, true, true, null);
	}

	/**
	 * Action solution with code 9205 for one gem.
	 */
	public static void solveGem(int gemId) {
		GameState2 game = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString module = new TextString("gem");
		TextString action = new TextString("solution");
		DataNode args = new DataNode();
		TextString key = new TextString();
		key.setValue("myGemId");
		args.put(key, gemId);
		GameState state = GameState.getInstance();
		game.mapNodes.sendRequest(state.serverHost, app, module, action, 9205, args, true, true, true, null);
	}

	/**
	 * Action take with code 9207 for one gem.
	 */
	public static void takeGem(int gemId) {
		GameState2 game = GameState2.getInstance();
		TextString app = new TextString("villagecp");
		TextString module = new TextString("gem");
		TextString action = new TextString("take");
		DataNode args = new DataNode();
		TextString key = new TextString();
		key.setValue("myGemId");
		args.put(key, gemId);
		GameState state = GameState.getInstance();
		game.mapNodes.sendRequest(state.serverHost, app, module, action, 9207, args, true, true, true, null);
	}
}
