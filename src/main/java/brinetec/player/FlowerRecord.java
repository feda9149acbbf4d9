/*
 * Record holding ids, a user name, count, got and time, filled from a DataNode by readFrom.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class FlowerRecord extends Element
{
	public int id;
	public int serverId;
	public int myUserId;
	public int userId;
	public TextString userName;
	public int count;
	public int got;
	public int time;
	
	/**
	 * Every key is optional, so a missing key leaves its field unchanged, and reading into a
	 * reused instance can keep values from an earlier node. The key "myuId" fills myUserId, while
	 * "uId" fills userId.
	 */
	public final void readFrom(DataNode node) {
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
		
		key.setValue("myuId");
		if(node.has(key)) {
			myUserId = node.getInt(key);
		}

		key.setValue("uName");
		if(node.has(key)) {
			userName = node.getString(key);
		}

		key.setValue("count");
		if(node.has(key)) {
			count = node.getInt(key);
		}
		
		key.setValue("got");
		if(node.has(key)) {
			got = node.getInt(key);
		}

		key.setValue("time");
		if(node.has(key)) {
			time = node.getInt(key);
		}
		
	}
}
