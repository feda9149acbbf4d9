/*
 * Holds one list entry: its price info, a count and a checked flag.
 */
package brinetec.itemlist;

import brinetec.base.Element;
import brinetec.map.FbPriceInfo;

public final class ListItem extends Element
{
    public FbPriceInfo info;
    public int count;
    public boolean checked;
}
