/*
 * Holds one entry of the player's ladder attack history, filled from a server data node by load.
 * LadderInfo.loadState creates one per element of its myLadderAttack array, or reloads the one
 * already registered under the same id text, so a record can be loaded several times over its
 * life.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class AttackRecord extends Element
{
	public int recordId;
	
	public int opponentUserId;
	public int opponentServerId;
	public TextString opponentName;
	public TextString opponentAvatar;
	
	public boolean won;
	public int cup;
	
	/**
	 * Filled from the "dataline" key, not from a key named after the field.
	 */
	public int timestamp;
	
	/**
	 * Stored as the raw integer the server sends; no mapping to a boolean is done, unlike won.
	 */
	public int revenged;
	// Row number after the ladder screen sorts the records.
	public int index;
	
	public int extraCount;

	/**
	 * Each field is set only when its key is present, so on a reload any key the node leaves out
	 * keeps its value from the earlier load; a null node changes nothing.
	 */
	public final void load(DataNode data)
	{
		if (data == null) return;
		
		TextString name = new TextString();
		
		// id
		name.setValue("id");
		if (data.has(name)) {
			this.recordId = data.getInt(name);
		}
		
		// fuId
		name.setValue("fuId");
		if (data.has(name)) {
			this.opponentUserId = data.getInt(name);
		}
		
		// fsId
		name.setValue("fsId");
		if (data.has(name)) {
			this.opponentServerId = data.getInt(name);
		}
		
		// fuName
		name.setValue("fuName");
		if (data.has(name)) {
			this.opponentName = data.getText(name);
		}
		
		// fuAvatar
		name.setValue("fuAvatar");
		if (data.has(name)) {
			this.opponentAvatar = data.getText(name);
		}
		
		// win
		name.setValue("win");
		if (data.has(name)) {
			int won = data.getInt(name);
			// Any positive value counts as a win, so 1 or 2 give true while 0 or -1 give false.
			if (won > 0) {
				this.won = true;
			} else {
				this.won = false;
			}
		}
		
		// cup
		name.setValue("cup");
		if (data.has(name)) {
			this.cup = data.getInt(name);
		}
		
		// dataline
		name.setValue("dataline");
		if (data.has(name)) {
			this.timestamp = data.getInt(name);
		}
		
		// revenged
		name.setValue("revenged");
		if (data.has(name)) {
			this.revenged = data.getInt(name);
		}
	}
}
