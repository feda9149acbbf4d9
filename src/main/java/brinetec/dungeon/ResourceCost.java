/*
 * Describes one cost read from "name|amount" text. parse lower-cases the name, the hasX helpers
 * compare it with nine fixed resource keywords, and getCostMessage turns a keyword into its
 * text-table entry or, for any other name read as an integer, a building name. isFree is true
 * exactly when the name matches none of the nine keywords, which is the building case.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ResourceCost extends Element {
    public TextString message;
    public int amount;

    /**
     * Each helper compares the lower-cased message with one fixed keyword, so parse must have set
     * message first.
     */
    private boolean hasGold() {
        TextString key = new TextString("gold");
        return message.equalsText(key);
    }

    private boolean hasExp() {
        TextString key = new TextString("exp");
        return message.equalsText(key);
    }

    private boolean hasYueli() {
        TextString key = new TextString("yueli");
        return message.equalsText(key);
    }

    private boolean hasReputation() {
        TextString key = new TextString("reputation");
        return message.equalsText(key);
    }

    private boolean hasMana() {
        TextString key = new TextString("mana");
        return message.equalsText(key);
    }

    private boolean hasSoul() {
        TextString key = new TextString("soul");
        return message.equalsText(key);
    }

    private boolean hasFood() {
        TextString key = new TextString("food");
        return message.equalsText(key);
    }

    private boolean hasDiamond() {
        TextString key = new TextString("diamond");
        return message.equalsText(key);
    }

    private boolean hasMonball() {
        TextString key = new TextString("monball");
        return message.equalsText(key);
    }

    /**
     * Checks run in fixed order and the first match wins; e.g. "diamond|20" yields the diamond
     * entry, while "15|1" reaches the last branch and looks up building 15.
     */
    public final TextString getCostMessage() {
        TextString text;
        if (hasGold()) {
            text = TextTable.getTextByIndex(922044);
        } else if (hasExp()) {
            text = TextTable.getTextByIndex(922122);
        } else if (hasYueli()) {
            text = TextTable.getTextByIndex(922100);
        } else if (hasReputation()) {
            text = TextTable.getTextByIndex(922058);
        } else if (hasMana()) {
            text = TextTable.getTextByIndex(922046);
        } else if (hasSoul()) {
            text = TextTable.getTextByIndex(922009);
        } else if (hasFood()) {
            text = TextTable.getTextByIndex(922110);
        } else if (hasDiamond()) {
            text = TextTable.getTextByIndex(922063);
        } else if (hasMonball()) {
            text = TextTable.getTextByIndex(922018);
        } else {
            int index = message.toInt();
            GameState2 game = GameState2.getInstance();
            text = game.buildingNameTable.getName(index);
        }
        return text;
    }

    /**
     * E.g. "Gold|500" sets message to "gold" and amount to 500; the text needs a '|' followed by
     * an integer.
     */
    public final void parse(TextString text) {
        ObjectList parts = text.split('|');
        message = (TextString) (parts.get(0));
        message = message.toLowerCase();
        amount =
                ((TextString) (parts.get(1))).toInt();
    }

    public final boolean isFree() {
        return !hasGold() && !hasExp() && !hasYueli() && !hasReputation() && !hasMana() && !hasSoul() && !hasFood() && !hasDiamond() && !hasMonball();
    }
}
