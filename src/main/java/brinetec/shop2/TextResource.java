/*
 * Looks up a text by numeric key through GameState2's resource lookup.
 */
package brinetec.shop2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextResource extends Element
{
	public static TextString getText(int key)
	{
		return GameState2.getInstance().netRequest.resourceLookup.lookup(key);
	}
}
