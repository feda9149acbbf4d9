/*
 * One user's flower total, together with server id, user id, name and avatar, filled from a
 * DataNode by readFrom.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class FlowerRank extends Element
{
	public int serverId;
	public int userId;
	public TextString userName;
	public int flower;
	public TextString avatar;

	/**
	 * Each field is set only when its key is present and otherwise keeps its old value. The avatar
	 * instead becomes "noavatar" when its key is absent or its value is empty.
	 */
	public final void readFrom(DataNode node) {
		TextString key = new TextString();
		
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

		key.setValue("flower");
		if(node.has(key)) {
			flower = node.getInt(key);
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

	}
}
