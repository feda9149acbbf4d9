/*
 * Plain role record; LoginScene and ActionCallback match its count against ServerInfo.serverId.
 */
package brinetec.login3;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class SortEntry extends Element {
    public int index;
    public int slot;
    public int priority;
    public TextString nameText;
    public int count;
    public TextString urlText;
}
