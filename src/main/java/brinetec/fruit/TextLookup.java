/*
 * Resolves a text index to a TextString through the resource lookup held by the GameState2 network
 * request object.
 */
package brinetec.fruit;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element
{
    public TextLookup()
    {
    }

    public static TextString textOf(int index)
    {
        GameState2 gameState2 = GameState2.getInstance();
        return gameState2.netRequest.resourceLookup.lookup(index);
    }
}
