/*
 * One mass-stage result: round number, side-B identity and level, plus win and absence flags.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.util.TextString;

/** One player's report for a round. */
public final class PlayerReport extends Element {

	public int roundNo;
	public int serverId;
	public int userId;
	public TextString userName;
	public int userLevel;
	public TextString avatarUrl;
	public boolean won;
	public boolean absent;
}
