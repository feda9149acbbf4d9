/*
 * Maps numeric ids to display names, keyed by the id's decimal text, and returns them either plain
 * or wrapped in colour markup. Every other getter here returns getName's result.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class NameTable extends Element {

    public ObjectMap nameTable = null;

    public NameTable() {
        nameTable = new ObjectMap();
    }

    /**
     * Returns a new fallback text for an unknown id, so a table that is still empty answers every
     * id with that fallback.
     */
    public final TextString getName(int id) {
        TextString key = TextString.ofInt(id);
        if (!nameTable.containsKey(key)) {
            return new TextString("Unkown");
        }
        return (TextString) nameTable.getValue(key);
    }

    public final TextString getString(int id) {
        return getName(id);
    }

    public final TextString lookup(int id) {
        return getName(id);
    }

    public final TextString get(int id) {
        return getName(id);
    }

    public final TextString getText(int id) {
        return getName(id);
    }

    public final TextString getTextByIndex(int id) {
        return getName(id);
    }

    /**
     * The name wrapped in the given colour, as formatName gives it.
     */
    public final TextString getName(int id, TextString colorArg) {
        return formatName(id, colorArg);
    }

    /**
     * Wraps a found name as `c, then the colour, then the name, then `C. For example, id 7 named
     * Oak with colour ffff00 gives `cffff00Oak`C. An unknown id gets the bare fallback with no
     * markup.
     */
    public final TextString formatName(int id, TextString colorArg) {
        TextString key = TextString.ofInt(id);
        if (!nameTable.containsKey(key)) {
            return new TextString("Unkown");
        }
        TextString value = (TextString) nameTable.getValue(key);
        TextString result = (new TextString("`c")).append2(colorArg);
        result = result.append2(value);
        result = result.append2(new TextString("`C"));
        return result;
    }

}
