/*
 * Looks up a display string by numeric id through the shared resource lookup on GameState2's net
 * request object.
 */
package brinetec.worship;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

// 膜拜
public final class WorshipText extends Element {
    /**
     * 根据ID获取字串
     *
     * @param _index
     * @return
     */
    public static TextString getString(final int _index) {
        final GameState2 su = GameState2.getInstance();
        return su.netRequest.resourceLookup.lookup(_index);
    }
}
