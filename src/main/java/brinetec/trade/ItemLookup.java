/*
 * Returns the text that the resource lookup in the shared GameState2 maps to the given integer id,
 * passing the id straight through.
 */
package brinetec.trade;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * 根据索引，到上下文中查找文本的工具类 
 */

public final class ItemLookup extends Element {
	public static final TextString lookup(int Id) {
		int flag 					= Id;

		GameState2 configs			= GameState2.getInstance();

		TextString result	= configs.netRequest.resourceLookup.lookup(flag);
		
		return result;
	}
}
