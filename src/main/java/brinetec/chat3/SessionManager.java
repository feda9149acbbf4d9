/*
 * Keeps the player's chat sessions, with the most recently used one first. Each insertion or move
 * to the front rewrites "user<own uid>.sav", which holds only the list of partner user ids.
 * Per-session messages are stored by ChatSession itself. unreadCount is filled only when
 * countUnread runs.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.resource.ResourceBuffer;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class SessionManager extends Element {
	public ObjectList sessions;
	public int unreadCount;

	public SessionManager() {
		super();
		this.sessions = null;
		this.sessions = new ObjectList();
	}

	public static TextString getSaveFile() {
		GameState2 gameState = GameState2.getInstance();
		return new TextString("user").appendInt(gameState.playerData.uid).appendString(".sav");
	}

	/**
	 * Inserting at index 0 keeps the list in most-recent-first order, and saving at once keeps the
	 * index file matching the list.
	 */
	private void addSession(ChatSession session) {
		this.sessions.insert(0, session);
		this.save();
	}

	/**
	 * Linear scan that returns the first session with this user id, or null.
	 */
	public final ChatSession findSession(int userId) {
		ChatSession found = null;
		int count = this.sessions.size();
		int i;
		for(i = 0; i < count; ++i) {
			ChatSession session = (ChatSession)this.sessions.get(i);
			if(session.userId != userId) {
				continue;
			}

			found = session;
			break;
		}

		return found;
	}

	public final void sendMessage(int toUserId, TextString message, int date) {
		ChatSession session = this.getOrCreateSession(toUserId);
		GameState2 gameState = GameState2.getInstance();
		ChatMessage chatMessage = new ChatMessage();
		// The session's user is passed as sender and the local player as recipient, so
		// ChatMessage.send issues no request here. The message text arrives encrypted and is
		// decrypted before it is stored.
		chatMessage.send(session.userId, gameState.playerData.uid, TextString.decodeUtf8(Crypto.decrypt(message)), date, null);
		session.addMessage(chatMessage);
	}

	public final ChatSession getOrCreateSession(int userId) {
		ChatSession session = this.findSession(userId);
		if(session == null) {
			session = new ChatSession();
			session.userId = userId;
			this.addSession(session);
		}
		else {
			// move the session to the front of the list
			int index = this.sessions.indexOf(session);
			// For example, with sessions [A, B, C], asking for C finds index 2 and gives [C, A,
			// B]. A session already at index 0 stays in place and is not re-saved.
			if(index > 0) {
				session = (ChatSession)this.sessions.get(index);
				this.sessions.removeAt(index);
				this.addSession(session);
			}
		}

		return session;
	}

	public final void save() {
		DataNode root = new DataNode();
		DataArray userIds = new DataArray();
		int count = this.sessions.size();
		int i;
		for(i = 0; i < count; ++i) {
			userIds.add(((ChatSession)this.sessions.get(i)).userId);
		}

		TextString itemsKey = new TextString("items");
		root.put(itemsKey, userIds);
		TextString fileName = SessionManager.getSaveFile();
		ResourceBuffer file = new ResourceBuffer();
		file.mode = 2;
		file.writeUtf(root.toText());
		file.save(fileName);
	}

	public final void countUnread() {
		this.unreadCount = 0;
		int i;
		for(i = this.sessions.size() - 1; i >= 0; --i) {
			if(((ChatSession)this.sessions.get(i)).hasNew) {
				++this.unreadCount;
			}
		}
	}
}
