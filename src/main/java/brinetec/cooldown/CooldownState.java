/*
 * Holds hunt cooldown values read from a server data node. load copies only the keys that are
 * present, so missing keys keep their earlier values. HuntHandler sets hintGroup directly after
 * load.
 */
package brinetec.cooldown;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class CooldownState extends Element {

    public int cdEndTime;
    public int startTime;
    public int cdIsRed;

    public SecureIntList petList;
    public SecureIntList npcStatus;
    public IntList hintGroup;
    public int flags;

    public CooldownState() {
        npcStatus = new SecureIntList();
    }

    public final void load(DataNode data) {
        if (data != null) {
            TextString key = new TextString("cdEndTime");
            if (data.has(key)) {
                cdEndTime = data.getInt(key);
            }

            key.setValue("cdIsRed");
            if (data.has(key)) {
                cdIsRed = data.getInt(key);
            }

            key.setValue("NPCStatus");
            if (data.has(key)) {
                TextString csv = data.getString(key);
                
                // NPCStatus is comma-separated; for example, "3,0,1" sets entries 0 to 2. The list
                // grows to fit but never shrinks, so entries past the new count keep their old
                // values.
                ObjectList parts = csv.split(',');
                int count = parts.size();
                if (npcStatus.size() < count) {
                    npcStatus.setSize(count);
                }
                for (int i = 0; i < count; i++) {
                    TextString part = (TextString)parts.get(i);
                    int s = part.toInt();
                    npcStatus.set(i, s);
                }
            }
        }
    }
    
}
