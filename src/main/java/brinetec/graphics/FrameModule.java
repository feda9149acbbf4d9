package brinetec.graphics;

import brinetec.base.AppBase;

/**
 * One piece of an animation frame: which of the pak's images it shows.
 */
public class FrameModule extends AppBase
{
	public int imageIndex;
}
