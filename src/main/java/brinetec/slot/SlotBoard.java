/*
 * Holds the gem board: fourteen slots of GemItems, a list of effect items, and a five-entry id
 * list whose first entry starts at 1. Slots are rebuilt from comma-separated id strings or filled
 * one at a time from effects, and effects without a gem can add their duration to the shared
 * inventory count.
 */
package brinetec.slot;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.gem2.GemItem;
import brinetec.pet.StoreUtil;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class SlotBoard extends Element {
    public SlotBoard() {
        this.slotList = null;
        this.itemList = null;
        this.idList = new IntList();
        this.slotList = new ObjectList();
        this.slotList.setSize(14);
        this.idList.setSize(5);
        this.idList.set(0, 1);
        this.itemList = new ObjectList();
    }

    /**
     * An empty or null string leaves the board as it was; otherwise part i fills slot i, so "3,,7"
     * puts gem 3 in slot 0, leaves slot 1 empty and gem 7 in slot 2.
     */
    public final void parseSlots(TextString s) {
        if (!StoreUtil.isNullOrEmpty(s)) {
            this.slotList.clear();
            this.slotList.setSize(14);
            ObjectList parts = s.split(',');
            int count = parts.size();
            for (int i = 0; i < count; i++) {
                TextString part = (TextString) parts.get(i);
                if (!StoreUtil.isNullOrEmpty(part)) {
                    GemItem item = new GemItem();
                    item.initGem(part.toInt());
                    this.slotList.set(i, item);
                }
            }
        }
    }

    public final boolean isFull() {
        int count = this.slotList.size();
        int filled = 0;
        for (int i = 0; i < count; i++) {
            GemItem item = (GemItem) this.slotList.get(i);
            if (item != null) {
                filled++;
            }
        }
        // Only non-empty slots count; with fourteen slots this is true only when every slot holds
        // a gem.
        return filled >= 14;
    }

    public final void addSlot(SlotEffect effect) {
        if (effect != null) {
            this.parseIds(effect.name);
            if (effect.gem != null) {
                int count = this.slotList.size();
                for (int i = 0; i < count; i++) {
                    GemItem item = (GemItem) this.slotList.get(i);
                    // The gem goes into the first empty slot; if none is free it is not placed.
                    if (item == null) {
                        this.slotList.set(i, effect.gem);
                        return;
                    }
                }
            } else if (effect.value <= 0 && effect.duration > 0) {
                GameState2 gs = GameState2.getInstance();
                gs.gemData.inventory.count += effect.duration;
            }
        }
    }

    // Reads one digit per slot; a comma after a digit is skipped.
    public final void parseIds(TextString s) {
        // "1,2,3" sets idList entries 0, 1 and 2 to 1, 2 and 3; "123" gives the same result.
        int length = s.length();
        int slot = 0;
        int i = 0;
        while (i < length) {
            int next = i + 1;
            TextString token = s.substring(i, next);
            int value = token.toInt();
            this.idList.set(slot, value);
            if (next < length && s.charAt(next) == ',') {
                i = next;
            }
            i++;
            slot++;
        }
    }

    public boolean ready;
    public ObjectList slotList;
    public ObjectList itemList;
    public IntList idList;
}
