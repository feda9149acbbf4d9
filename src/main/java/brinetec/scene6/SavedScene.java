/*
 * A back-stack entry: a scene's type id plus the texture it handed back.
 */
package brinetec.scene6;

import brinetec.base.Element;

public final class SavedScene extends Element {

	public int sceneType;
	public Element texture = null;
}
