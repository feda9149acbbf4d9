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
    // One match of a heat: the two guilds (label and description hold their names, heat who
    // won) and its report.
    public int guildId1;
    public int guildId2;
    public int reportId;

    /**
     * label and description start empty rather than null; the ints start at zero.
     */
    public HeatStep() {
        this.label = new TextString();
        this.description = new TextString();
    }
}
