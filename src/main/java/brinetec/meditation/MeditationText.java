/*
 * Fetches display text by numeric index from the shared GameState2 resource lookup.
 */
package brinetec.meditation;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

//打坐文字
public final class MeditationText extends Element
{
	public static TextString getString(int idx)
	{
		return GameState2.getInstance().netRequest.resourceLookup.lookup(idx);
	}
	
}
