package brinetec.graphics;

import brinetec.base.AppBase;
import brinetec.util.ObjectList;

/**
 * One animation of a pak: its frames, each an ObjectList of the FrameModules drawn for it.
 */
public class AnimationAction extends AppBase
{
	public ObjectList frames = new ObjectList();
}
