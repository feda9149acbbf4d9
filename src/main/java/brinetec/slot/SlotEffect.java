/*
 * Parses one comma-separated record of name, kind, field and rank into an effect that the gem
 * board applies.
 */
package brinetec.slot;

import brinetec.base.Element;
import brinetec.gem2.GemItem;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class SlotEffect extends Element {
    public final void parse(TextString s) {
        ObjectList parts = s.split(',');
        TextString fieldVal = (TextString) parts.get(0);
        this.name = fieldVal;
        fieldVal = (TextString) parts.get(1);
        int effectKind = fieldVal.toInt();
        fieldVal = (TextString) parts.get(2);
        // Kind 0 keeps the field as value, 1 makes a gem from it, 2 ignores it and sets duration
        // 30; "a,1,45,2" yields gem 45 with rank 2.
        if (effectKind == 0) {
            this.value = fieldVal.toInt();
        } else if (effectKind == 1) {
            int gemId = fieldVal.toInt();
            this.gem = new GemItem();
            this.gem.initGem(gemId);
        } else if (effectKind == 2) {
            this.duration = 30;
        }
        fieldVal = (TextString) parts.get(3);
        int parsedRank = fieldVal.toInt();
        this.rank = parsedRank;
    }

    public GemItem gem;
    public int rank;
    public int value;
    public TextString name;
    public int duration;
}
