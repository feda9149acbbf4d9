package brinetec.reward6;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

//------------------------------------------------------------------------------
//===[ ResourceStrings ]===
//
// looks up strings by numeric id
//
//------------------------------------------------------------------------------
public final class ResourceStrings extends Element {
	
	// given a tag, returns the corresponding string
	public static TextString lookupString( int tag )
	{
		// Reads through the shared game state on each call; nothing is cached here.
		GameState2 gameContext = GameState2.getInstance();
		return gameContext.netRequest.resourceLookup.lookup( tag );
	}
}
