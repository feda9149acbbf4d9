package brinetec.anim;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * One part of an animation resource: its channels, each a list of SpriteRef naming the images
 * the part shows.
 */
public class AnimationPart extends Element {
	public ObjectList channels = new ObjectList();
}
