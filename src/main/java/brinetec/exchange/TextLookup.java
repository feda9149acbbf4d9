/*
 * Turns a numeric text code into its text through the shared game state's resource lookup.
 */
package brinetec.exchange;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element
{
	public static TextString getText(int code)
	{
		return GameState2.getInstance().netRequest.resourceLookup.lookup(code);
	}
}
