package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * Like HeatStep with an added name, but it has no constructor: label and name start null.
 */
public final class StepRecord extends Element {
    public int step;
    public TextString label;
    public int heat;
    public TextString name;
    public int count;
    public int total;
    // One match between two members: their ids (name and label hold their names, heat who won)
    // and its report.
    public int userId1;
    public int userId2;
    public int reportId;
}
