package brinetec.story;

import brinetec.base.Element;
import brinetec.view.Listener;

//------------------------------------------------------------------------------
//===[ LoadingListener ]===
//
// When this fires it tells the loading scene to move onto the next part of the intro.
//
//------------------------------------------------------------------------------
public final class LoadingListener extends Listener {
	
	// data members
	public LoadingScene scene;
	/**
	 * Only 0 does anything; any other state makes firing do nothing.
	 */
	public int state;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public LoadingListener()
	{
		scene = (LoadingScene) nullElement;
		return;
	}
	
	//---------------------------------------------
	// respond to callbacks
	//---------------------------------------------
	@Override
	public final void fire( Element e )
	{
		// The element passed in is ignored. IntroScene fires this from dispose, so scene must be
		// set by then.
		switch( this.state ){
			case 0:
				scene.advance();
				break;
			default:
				break;
		}
		return;
	}
}
