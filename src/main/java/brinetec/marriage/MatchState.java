/*
 * Data holder with five text boxes created empty, six integer counters and times, and a pageIndex;
 * it has no methods, so callers set fields directly.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class MatchState extends Element {
    public TextString nameBox = new TextString();
    public TextString infoBox = new TextString();
    public TextString titleBox = new TextString();
    public TextString hintBox = new TextString();
    public TextString textBox = new TextString();
    public int total;
    public int startTime;
    public int endTime;
    public int count;
    public int level;
    public int rank;

    public int pageIndex;
}
