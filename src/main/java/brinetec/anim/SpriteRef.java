package brinetec.anim;

import brinetec.base.Element;

/**
 * An animation part's reference to one image of its resource, by index in the resource's
 * sprites.
 */
public class SpriteRef extends Element {
	public int index;
}
