/*
 * Resolves an integer text id to a string through the resource lookup held by the GameState2
 * singleton's network request.
 */
package brinetec.text5;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class StringTable extends Element
{
    public StringTable()
    {
    }

    public static TextString getString(int index)
    {
        GameState2 state;
        state = GameState2.getInstance();
        return state.netRequest.resourceLookup.lookup(index);
    }
}
