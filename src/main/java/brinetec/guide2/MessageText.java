/*
 * Returns the text entry for a numeric id, fetched through the resource lookup on the shared
 * GameState2 instance's request object.
 */
package brinetec.guide2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * 按编号从文本表中查找文本。
 */
public final class MessageText extends Element {

    public static TextString findMessage(int id) {
        GameState2 ctx = GameState2.getInstance();
        return ctx.netRequest.resourceLookup.lookup(id);
    }
}
