/*
 * Looks up text by numeric id in the game's network resource table; get is a short alias for
 * getString.
 */
package brinetec.text3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

// 系统字符容器
public final class TextTable extends Element
{
	public static TextString getString( int id )
	{
		return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
	}

	public static TextString get( int id ) { return getString(id); }
}
