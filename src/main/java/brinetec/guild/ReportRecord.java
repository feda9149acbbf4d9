package brinetec.guild;

import brinetec.base.Element;

/**
 * Four int fields with no logic of their own; all start at zero.
 */
public final class ReportRecord extends Element {
    public int guildId;
    public int score;
    public int rank;
    public int round;
    // One final's match: the two guilds, its report and who won.
    public int leftGuildId;
    public int rightGuildId;
    public int code;
    public int result;
}
