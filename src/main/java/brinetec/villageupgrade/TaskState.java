/*
 * Plain record of value, count and level integers, plus an entries map created empty with the
 * object.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

public final class TaskState extends Element {
    public int value;
    public ObjectMap entries;
    public int count;
    public int level;

    public TaskState() {
        value = 0;
        entries = null;
        entries = new ObjectMap();
        count = 0;
        level = 0;
    }
}
