package brinetec.data;

import brinetec.base.Element;

/**
 * One row of a result's details: its place in the list and, when hasTime is set, the time it
 * happened at.
 */
public class DetailEntry extends Element
{
    public int index;
    public boolean hasTime;
    public int time;
}
