package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class HeatStep extends Element {
    public int step;
    public TextString label;
    public int heat;
    public int count;
    public TextString description;
    public int total;
    // One match of a heat: the two guilds, its report and who won.
    public int guildId1;
    public TextString guildName1;
    public int guildId2;
    public TextString guildName2;
    public int reportId;
    public int win;

    /**
     * label and description start empty rather than null; the ints start at zero.
     */
    public HeatStep() {
        this.label = new TextString();
        this.description = new TextString();
    }
}
