/*
 * Maps a numeric text id to its TextString by asking the shared game state's network resource
 * lookup on each call.
 */
package brinetec.catching;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element
{
    public static TextString getText(int id)
    {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
    }
}
