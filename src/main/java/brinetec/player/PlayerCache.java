/*
 * Holds the current PlayerData, a selected BuildingManager and two ObjectRegistry caches, which
 * are created once in the constructor.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.registry.ObjectRegistry;
import brinetec.building.BuildingManager;
import brinetec.util.TextString;

public final class PlayerCache extends Element
{
	public PlayerData current;
	public BuildingManager selected;
	public ObjectRegistry cache = null;
	public ObjectRegistry secondaryCache = null;
	
	public PlayerCache() {
		cache = new ObjectRegistry();
		secondaryCache = new ObjectRegistry();
	}

	/**
	 * Looks up cache by the TextString built from id by TextString.ofInt, and casts the entry
	 * found to Pet.
	 */
	public final Pet getEntry(int id) {
		TextString key = TextString.ofInt(id);
		return (Pet)cache.getByKey(key);
	}

	public final void clear() {
		current = null;
		selected = null;
		cache.clear();
	}

	/**
	 * Emptiness depends only on current, so the caches may still hold entries when this returns
	 * true.
	 */
	public final boolean isEmpty() {
		return current == null;
	}
}
