/*
 * Holds one user's ladder entry, filled by load from a data node and compared by cup through
 * LadderRecordComparator.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class LadderRecord extends Element
{
	public int userId;
	public int serverId;
	public int cup;
	public int ladderId;
	public int defenseTimes;
	public int attackTimes;
	public int level;

	public TextString userName;
	public TextString avatar;
	
	public int extraCount;

	/**
	 * Each field is set only when its key is present, so a reload keeps values for keys the node
	 * omits; a null node changes nothing. Keys uId, sId and uAvatar fill userId, serverId and
	 * avatar.
	 */
	public final void load(DataNode data)
	{
		if (data == null) return;
		
		TextString name = new TextString();
		
		// uId
		name.setValue("uId");
		if (data.has(name)) {
			this.userId = data.getInt(name);
		}
		
		// sId
		name.setValue("sId");
		if (data.has(name)) {
			this.serverId = data.getInt(name);
		}
		
		// cup
		name.setValue("cup");
		if (data.has(name)) {
			this.cup = data.getInt(name);
		}
		
		// ladderId
		name.setValue("ladderId");
		if (data.has(name)) {
			this.ladderId = data.getInt(name);
		}
		
		// defenseTimes
		name.setValue("defenseTimes");
		if (data.has(name)) {
			this.defenseTimes = data.getInt(name);
		}
		
		// attackTimes
		name.setValue("attackTimes");
		if (data.has(name)) {
			this.attackTimes = data.getInt(name);
		}
		
		// level
		name.setValue("level");
		if (data.has(name)) {
			this.level = data.getInt(name);
		}
		
		// uName
		name.setValue("uName");
		if (data.has(name)) {
			this.userName = data.getText(name);
		}
		
		// uAvatar
		name.setValue("uAvatar");
		if (data.has(name)) {
			this.avatar = data.getText(name);
		}
	}
}
