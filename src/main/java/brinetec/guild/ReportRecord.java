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
    public int guildId1;
    public int guildId2;
    public int reportId;
    public int win;
}
