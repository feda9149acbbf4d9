/*
 * Builds the chat requests sent to the server and hands received chat data to the shared chat
 * state. send passes an incoming node to chatState.parseHistory. pollMessages and
 * sendChannelMessage each fill a DataNode with the lastId and lastCsId values held by GameState2's
 * chatState. They send it through mapNodes.sendRequest to the "villagecp" module's "chat" command,
 * with service "getMsg" or "sendMsg". The host comes from the GameState singleton.
 */
package brinetec.chat2;

import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ChatSender {
	
    /**
     * Only feeds the node to chatState.parseHistory; callers always get null as the Response.
     */
    public static Response send(DataNode node) {
    	
    	GameState2 vm = GameState2.getInstance();
        vm.chatState.parseHistory(node);
        return null;
    }
    
    public static void pollMessages() {
    	
    	GameState2 vm = GameState2.getInstance();
    	
		TextString moduleName = new TextString("villagecp");
		TextString cmdName = new TextString("chat");
		TextString serviceName = new TextString("getMsg");
			
		DataNode node = new DataNode();
		// lastId and lastCsId are read from chatState at call time, so each poll carries whatever
		// parseHistory last stored there.
		node.put(new TextString("lastId"), vm.chatState.lastId);
		node.put(new TextString("lastCsId"), vm.chatState.lastCsId);

		GameState gs = GameState.getInstance();
		
		// Uses 8800 and false as the ninth argument, where sendChannelMessage uses 8801 and true.
		vm.mapNodes.sendRequest(gs.serverHost, moduleName, cmdName, serviceName, 8800, node, false, true, false, null);
	}
    
    public static void sendChannelMessage(int channel, TextString msg) {
    	
    	GameState2 vm = GameState2.getInstance();
    	
		TextString moduleName = new TextString("villagecp");
		TextString cmdName = new TextString("chat");
		TextString serviceName = new TextString("sendMsg");
		
		DataNode node = new DataNode();
		node.put(new TextString("lastId"), vm.chatState.lastId);
		// one key object is renamed and reused for every following entry
		TextString key = new TextString("lastCsId");
		node.put(key, vm.chatState.lastCsId);
		key.setValue("msg");
		node.put(key, msg);

		// Channel 1 adds "world", 2 adds "guild" with receiverId 0, 3 adds "system", and 4 adds
		// "whisper" with receiverId 0 and a null receiver. Any other value sends only lastId,
		// lastCsId and msg.
		switch (channel)
		{
		case 1:
			key.setValue("channel");
			node.put(key, new TextString("world"));
			break;
		case 2:
			key.setValue("channel");
			node.put(key, new TextString("guild"));
			key.setValue("receiverId");
			node.put(key, 0);
			break;
		case 3:
			key.setValue("channel");
			node.put(key, new TextString("system"));
			break;
		case 4:
			key.setValue("channel");
			node.put(key, new TextString("whisper"));
			key.setValue("receiverId");
			node.put(key, 0);
			key.setValue("receiver");
			node.put(key, (TextString) null);
			break;
		default:
			break;
		}

		GameState gs = GameState.getInstance();
		vm.mapNodes.sendRequest(gs.serverHost, moduleName, cmdName, serviceName, 8801, node, false, true, true, null);
	}   
}
