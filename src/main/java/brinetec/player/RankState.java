/*
 * Holds a map, a list and a dirty flag, which start empty and false; it has no logic of its own.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;

public final class RankState extends Element {
	public ObjectMap entries = null;
	public ObjectList index = null;
	public boolean dirty;
	public RankState(){
		entries = new ObjectMap();
		index = new ObjectList();
		dirty = false;
	}
}
