/*
 * Chat message record, filled from a server DataNode by readFrom, which copies each known key into
 * its matching field.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ChatMessage extends Element {
	public int id;
	public int serverId;
	public int time;
	public int userId;
	public TextString sender;
	public TextString userName;
	public TextString avatar;
	public TextString msg;
	public int flag;

	/**
	 * Fields whose key is absent keep their previous values. The avatar falls back to "noavatar"
	 * when its key is absent or its value has length zero.
	 */
	public final void readFrom(DataNode node) {
		// One key object is reused and reset before each lookup.
		TextString key = new TextString();
		key.setValue("Id");
		if(node.has(key)) {
			id = node.getInt(key);
		}

		key.setValue("sId");
		if(node.has(key)) {
			serverId = node.getInt(key);
		}

		key.setValue("uId");
		if(node.has(key)) {
			userId = node.getInt(key);
		}

		key.setValue("uName");
		if(node.has(key)) {
			userName = node.getString(key);
		}

		key.setValue("time");
		time = node.getInt(key);
		key.setValue("sender");
		if(node.has(key)) {
			sender = node.getString(key);
		}

		key.setValue("uAvatar");
		if(node.has(key)) {
			avatar = node.getString(key);
			if(avatar.length() == 0) {
				avatar = new TextString("noavatar");
			}
		} else {
			avatar = new TextString("noavatar");
		}

		key.setValue("msg");
		if(node.has(key)) {
			msg = node.getString(key);
		}

	}
}
