/*
 * Holds one Mass array entry parsed by ContestConfig.loadSchedule; isBye marks a B node that
 * resolved to null.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class PlayerReport extends Element {
	public int roundNo;
	public int sId;
	public int uId;
	public TextString uName;
	public int uLv;
	public TextString uAvatar;
	public boolean win;
	public int rId;
	public boolean isBye;

	public PlayerReport() {

	}
}
