/*
 * Represents one invite reward tier: the success count it needs and a map of lowercased reward
 * kinds to text values, filled by InviteState.load. isReached and getProgress consult the shared
 * luckyState for the current success count and for this item's position in the sorted list.
 * describe turns the map into a display string from text table labels and pet and gem names.
 * RewardPanel uses all three to show a tier and set its claim button.
 */
package brinetec.invite2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.gem2.GemNames;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class RewardItem extends Element {
    /**
     * Success count required; isReached compares it with luckyState.succNum and the comparator
     * sorts on it.
     */
    public int amount;
    public ObjectMap attributes = null;

    /** Reward item with amount and attribute map. */
    public RewardItem() {
        this.attributes = new ObjectMap();
    }

    /**
     * Position of this exact object in luckyState.rewards, found by indexOf, so it depends on the
     * order left by the last load's sort; RewardPanel uses it to pick this item's digit in
     * rewardStatus.
     */
    public final int getProgress() {
        GameState2 ctx = GameState2.getInstance();
        return ctx.luckyState.rewards.indexOf(this);
    }

    public final boolean isReached() {
        GameState2 ctx = GameState2.getInstance();
        // Inclusive: with succNum 5, an amount of 5 is reached and 6 is not.
        return ctx.luckyState.succNum >= this.amount;
    }

    /**
     * Walks the attribute keys in the map's key order and emits one fragment per recognized kind,
     * most as a text table label, "+", and the value.
     */
    public final TextString describe() {
        GameState2 ctx = GameState2.getInstance();
        TextString result = new TextString();
        ObjectList keys = this.attributes.keys();
        int count = keys.size();
        for (int i = 0; i < count; ++i) {
            // The separator, a fullwidth comma, goes before every entry after the first, by
            // position in the key list.
            if (i > 0) {
                result = result.appendString("\uff0c");
            }
            TextString key = (TextString)keys.get(i);
            if (key.equalsText(new TextString("gold"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                // Gold alone gets a second text table entry appended after its value.
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922044)).appendString("+").append2(value).append2(TextTable.getTextByIndex(922092)));
                continue;
            }
            if (key.equalsText(new TextString("mana"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922046)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("reputation"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922058)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("pet"))) {
                // Pet values are resolved to a name and a level instead of being shown raw.
                TextString prefix = new TextString().append2(TextTable.getTextByIndex(922015)).appendString(" ");
                TextString value = (TextString)this.attributes.getValue(key);
                TextString template = TextTable.getTextByIndex(922139);
                // value has the form "<petId>,<level>"
                ObjectList petParts = value.split(',');
                // Example: value "12,3" gives petId 12, whose name from buildingNameTable replaces
                // placeholder1, and level 3 replaces placeholder0 in template 922139.
                int petId = ((TextString)petParts.get(0)).toInt();
                TextString petName = ctx.buildingNameTable.getName(petId);
                TextString replaced = template.replaceAll(ctx.placeholder1, petName);
                int petLevel = ((TextString)petParts.get(1)).toInt();
                TextString levelStr = TextString.ofInt(petLevel);
                replaced = replaced.replaceAll(ctx.placeholder0, levelStr);
                result = result.append2(prefix.append2(replaced));
                continue;
            }
            if (key.equalsText(new TextString("diamond"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922063)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("food"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922110)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("yueli"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922100)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("soul"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922009)).appendString("+").append2(value));
                continue;
            }
            if (key.equalsText(new TextString("monball"))) {
                TextString value = (TextString)this.attributes.getValue(key);
                result = result.append2(new TextString().append2(TextTable.getTextByIndex(922018)).appendString("+").append2(value));
                continue;
            }
            // Keys matched by none of the branches above and not equal to gem are skipped; a gem
            // value is a single id resolved to a name, with a label from GemNames rather than
            // TextTable.
            if (!key.equalsText(new TextString("gem"))) continue;
            TextString prefix = new TextString().append2(GemNames.textFor(1096413)).appendString(" ");
            TextString value = (TextString)this.attributes.getValue(key);
            int gemId = value.toInt();
            TextString gemName = ctx.buildingNameTable.getName(gemId);
            result = result.append2(prefix.append2(gemName));
        }
        return result;
    }
}
