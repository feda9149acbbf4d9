package brinetec.story;

import brinetec.base.Element;
import brinetec.util.TextString;

//------------------------------------------------------------------------------
//===[ PakEntry ]===
//
// One story entry: the image name, its text and which sprite shows it.
//
//------------------------------------------------------------------------------
public final class PakEntry extends Element {
	
	// data members
	public TextString name;
	/**
	 * LoadingScene replaces this with the user-tag-expanded text when the entry is shown.
	 */
	public TextString translated;
	/**
	 * True selects primarySprite in LoadingScene, false secondarySprite. An entry named "black"
	 * has no image; its text is shown through IntroScene.
	 */
	public boolean primary;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public PakEntry()
	{
		return;
	}
	
	// checks whether this is a 'black' element
	public final boolean isBlack()
	{
		// prepare some working memory
		TextString blackScene = new TextString( "black" );
		
		// compare with the blackScene
		return name.equalsText( blackScene );
	}
}
