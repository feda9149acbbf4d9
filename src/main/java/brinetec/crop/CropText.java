package brinetec.crop;

import brinetec.base.Element;
import brinetec.text3.TextTable;
import brinetec.util.TextString;

/**
 * Texts of the crop and manor dialogs, read by id from the shared text table.
 */
public final class CropText extends Element {

    public static TextString getText(int id) {
        return TextTable.getString(id);
    }
}
