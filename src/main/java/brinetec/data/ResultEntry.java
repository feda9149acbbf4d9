package brinetec.data;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * One row of the results list: its place in the list, the numbers it shows and the detail rows
 * that the detail screen lists.
 */
public class ResultEntry extends Element
{
    public int index;
    public int label;
    public int number;
    public ObjectList details;
}
