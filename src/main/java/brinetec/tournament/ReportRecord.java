package brinetec.tournament;

import brinetec.base.Element;
import brinetec.util.TextString;

/** One battle report row: side A info, side B info, outcome. */
public final class ReportRecord extends Element {

	/**
	 * These fields come from the report's A node.
	 */
	public int serverId;
	public int userId;
	public TextString userName;
	public TextString avatarUrl;
	public int userLevel;

	/**
	 * These opponent fields come from the report's B node.
	 */
	public int opponentServerId;
	public int opponentUserId;
	public TextString opponentName;
	public TextString opponentAvatar;
	public int opponentLevel;

	public boolean won;
	public int friendId;
	public int gameId;
}
