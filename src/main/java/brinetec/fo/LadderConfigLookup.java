/*
 * Resolves a numeric config id to its text through the resource lookup reached from the GameState2
 * singleton.
 */
package brinetec.fo;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class LadderConfigLookup extends Element
{
	
	public static TextString getConfig(int configId)
	{
		GameState2 gameState = GameState2.getInstance();
		return gameState.netRequest.resourceLookup.lookup(configId);
	} // end method getConfig(int)
}
