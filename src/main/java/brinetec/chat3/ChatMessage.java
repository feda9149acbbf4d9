/*
 * Holds one chat message and, when the local player writes it, posts it to the server. send fills
 * every field first, then compares the sender with the local player's uid. An outgoing message to
 * another user gets a new date, is marked pending and is posted with a ChatSendListener, which
 * later changes its state. Any other message is marked 0 at once. encodeText and decodeText do the
 * same Crypto and UTF-8 steps that send and ChatSession apply to stored text.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ChatMessage extends Element {
    public int fromUserId;
    public int toUserId;
    public TextString text;
    public int date;
    public int state;
    public Listener sender;

    public static TextString encodeText(TextString text) {
        return Crypto.encrypt(text.toBytes());
    }

    public static TextString decodeText(TextString text) {
        return TextString.decodeUtf8(Crypto.decrypt(text));
    }

    public final void send(int fromUserId, int toUserId, TextString message, int timestamp, Listener callback) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.text = message;
        this.date = timestamp;
        this.sender = callback;
        GameState2 gameState = GameState2.getInstance();
        if(gameState.playerData.uid == this.fromUserId) {
            // A message the player sends to himself keeps its current state and causes no request.
            if(this.toUserId == this.fromUserId) {
                return;
            }

            gameState = GameState2.getInstance();
            // The given timestamp is replaced by the server time for outgoing messages.
            this.date = gameState.calendarEnd.getServerHour();
            // pending until the server answers
            this.state = 2;
            ChatSendListener listener = new ChatSendListener();
            listener.message = this;
            TextString encodedText = Crypto.encrypt(this.text.toBytes());
            ChatSession session = gameState.personalMessageState.sessionManager.findSession(this.toUserId);
            int targetUserId = this.toUserId;
            // The recipient must already have a session in the session manager whose user is
            // loaded, because that user's server id goes into the request.
            TextString targetServerId = session.user.serverId;
            gameState = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("pm");
            TextString action = new TextString("send");
            DataNode params = new DataNode();
            TextString key = new TextString("touid");
            params.put(key, targetUserId);
            key.set("tosid");
            params.put(key, targetServerId);
            key.set("message");
            params.put(key, encodedText);
            TextString host = GameState.getInstance().serverHost;
            gameState.mapNodes.sendRequest(host, module, controller, action, 3524, params, true, true, false, listener);
        }
        else {
            // Messages from other users get state 0 and no request. This includes the ones
            // SessionManager.sendMessage builds.
            this.state = 0;
        }
    }
}
