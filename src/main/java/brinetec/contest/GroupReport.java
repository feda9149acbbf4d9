/*
 * Holds one paired result loaded by RoundResult: gId, win, frId, and sId, uId, name, avatar and
 * level for sides A and B.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class GroupReport extends Element {
	public int gId;
	public boolean win;
	public int frId;

	public int sIdA;
	public int uIdA;
	public TextString nameA;
	public TextString avatarA;
	public int levelA;

	public int sIdB;
	public int uIdB;
	public TextString nameB;
	public TextString avatarB;
	public int levelB;
	
	public GroupReport() {
		
	}
}
