/*
 * Looks up village text by index in the network resource table.
 */
package brinetec.village9;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

// 小村子的文字
public final class VillageText extends Element {
    // 获得文字
    public static TextString getString(int index) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
    }
}
