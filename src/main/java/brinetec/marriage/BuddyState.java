/*
 * Plain data holder on Element with five text boxes created empty, integer counters and times, an
 * index and a ring id; it has no methods, so callers set and read the fields directly.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class BuddyState extends Element {
    public TextString nameBox = new TextString();
    public TextString infoBox = new TextString();
    public int total;
    public int startTime;
    public int endTime;
    public int count;
    public int level;
    public int rank;

    public TextString titleBox = new TextString();
    public TextString hintBox = new TextString();
    public TextString textBox = new TextString();
    public int index;

    public int ringId;
}
