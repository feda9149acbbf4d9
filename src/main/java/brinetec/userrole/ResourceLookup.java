/*
 * Fetches display text by numeric index from TextTable; getText is only an alias for lookupString.
 */
package brinetec.userrole;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.util.TextString;

public final class ResourceLookup extends Element {
    public static TextString lookupString(final int index) {
        return TextTable.getTextByIndex(index);
    }

    public static TextString getText(final int index) {
        return lookupString(index);
    }
}
