/*
 * Holds one guild's entry in a guild fight list: id, name, wins, losses, score, rank, member
 * count, level and list position. The name starts empty.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class GfGuild extends Element {
    public int guildId;
    public int losses;
    public int wins;
    public TextString name;
    public int score;
    public int rank;
    public int joinTime;
    public int userCount;
    public int level;
    public int index;
    // Odd shows the list row's indicator, even its toggle.
    public int state;

    public GfGuild() {
        this.name = new TextString();
    }
}
