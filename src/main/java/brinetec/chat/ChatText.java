/*
 * Resolves chat display text by numeric id through the network request's resource lookup.
 */
package brinetec.chat;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ChatText extends Element
{
    public static TextString getText(int id) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
