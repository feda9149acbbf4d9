/*
 * Sends the mentor requests that go to the "villagecp" server component's "mentor" controller, and
 * turns the replies into responses. Each request method fills a DataNode of parameters and passes
 * it to game.mapNodes.sendRequest with a reply code. buildRequest handles every one of those codes
 * (10002, 10003, 10006) as well as others. For most codes buildRequest wraps the raw reply in a
 * ScreenModelC. For some codes it first loads the reply into the shared game.mentor state.
 */
package brinetec.mentor2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class MentorRequests
{

	/**
	 * Returns a ScreenModelC whose code and controller are the given code and reply node for
	 * 10000, 10001, 10003, 10006, 10007 and 10009 to 10012. Codes 10004 and 10005 first run
	 * parseMentorData with false and are then wrapped the same way. Code 10002 only parses with
	 * true and returns null, as does any code with no case.
	 */
	public static Response buildRequest( int code, DataNode message)
	{
		GameState2 game = GameState2.getInstance();
		ScreenModelC res = null;
		new TextString();

		switch (code)
		{
			case 10003:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10002:
				// res stays null here, so a 10002 reply leaves no response object and only updates
				// game.mentor.
				game.mentor.parseMentorData( message, true);
				break;

			case 10000:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10001:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10004: 
				game.mentor.parseMentorData( message, false);
     			res = new ScreenModelC();
     			res.code = code;
     			res.controller = message;
				break;
			case 10005:
				game.mentor.parseMentorData( message, false);
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10006:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10009:
			case 10010:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10011:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10012:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
			case 10007:
				res = new ScreenModelC();
				res.code = code;
				res.controller = message;
				break;
		}
		return res;
	}

	/**
	 * Asks for the player's own mentorship with no parameters; reply code 10002 makes buildRequest
	 * parse the result into game.mentor.
	 */
	public static void requestMentorShip( Action callback)
	{
		GameState2 game = GameState2.getInstance();
		TextString cpName = new TextString("villagecp");
		TextString ctrlName = new TextString("mentor");
		TextString method = new TextString("getMyMentorShip");
		DataNode params = new DataNode();
		
		GameState gs = GameState.getInstance();
		game.mapNodes.sendRequest( gs.serverHost, cpName, ctrlName, method, 10002, 
				params, false, true, true, callback);
	}

	/**
	 * Sends the "baishi" call for the user with uid m on server baishiuSid, sent as uIdM and sIdM.
	 * Reply code 10003 is the one MentorResponseHandler handles.
	 */
	public static void requestApprentice( Action callback, int m , int baishiuSid)
	{
		GameState2 game = GameState2.getInstance();
		TextString cpName = new TextString("villagecp");
		TextString ctrlName = new TextString("mentor");
		TextString method = new TextString("baishi");
		DataNode params = new DataNode();
		TextString nodeName = new TextString();
		
		// One TextString is set to each key just before its putInt call.
		nodeName.setValue("uIdM");
		params.putInt( nodeName,m);
		nodeName.setValue("sIdM");
		params.putInt(nodeName,baishiuSid);
		
		GameState gs = GameState.getInstance();
		game.mapNodes.sendRequest( gs.serverHost, cpName, ctrlName, method, 10003, 
				params, true, true, true, callback);
	}
	/**
	 * Sends "disengage" with the mentor's uid under "id". buildRequest wraps reply 10006 without
	 * parsing any mentor data.
	 */
	public static void disengageMentor( Action callback, int mentorUid)
	{
		GameState2 game = GameState2.getInstance();
		TextString cpName = new TextString("villagecp");
		TextString ctrlName = new TextString("mentor");
		TextString method = new TextString("disengage");
		DataNode params = new DataNode();
		TextString nodeName = new TextString();
		
		nodeName.setValue("id");
		params.putInt( nodeName, mentorUid);
		GameState gs = GameState.getInstance();
		game.mapNodes.sendRequest( gs.serverHost, cpName, ctrlName, method, 10006, 
				params, true, true, true, callback);
	}

}
