/*
 * Describes the opponent LadderInfo.loadState reads from oppUser. pets holds PlayerData2 entries,
 * with null where the server sent none, and rsKills is created empty.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class OpponentUser extends Element
{
	public int serverId;
	public int userId;
	public int userLevel;
	public int xgPoints;
	public int zlPoints;
	public int cup;
	public TextString userName;
	public TextString avatar;
	public ObjectList pets = null;
	public ObjectList rsKills = null;
	
	public OpponentUser() {
		super();
		
		this.pets = new ObjectList();
		this.rsKills = new ObjectList();
	} // end Constructor
}
