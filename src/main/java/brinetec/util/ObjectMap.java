package brinetec.util;

import java.util.Enumeration;
import java.util.Hashtable;
import brinetec.base.Element;

// A map from string keys to object values.
public final class ObjectMap extends brinetec.base.AppBase {
	// values are stored as object references
	public Hashtable entries = new Hashtable();

	// remove all entries from the map
	public final void clear() {
		entries.clear();
	}

	// test for the existence of an entry in the map
	public final boolean containsKey(final String key) {
		return entries.containsKey(key);
	}

	// test for the existence of an entry in the map
	public final boolean containsKey(final TextString key) {
		// The String and TextString overloads share the same entries, since TextString keys are
		// stored by key.value.
		return entries.containsKey(key.value);
	}

	// get all the keys that are in the map
	public final ObjectList keys() {
		final ObjectList keys = new ObjectList();

		for (final Enumeration keyEnum = entries.keys(); keyEnum.hasMoreElements();) {
			final String key = (String) keyEnum.nextElement();
			keys.add(new TextString(key));
		}

		return keys;
	}

	// get the object value for the given key
	public final Object getObject(final String key) {
		return entries.get(key);
	}

	// get the object value for the given key
	public final Element getValue(final TextString key) {
		// Returns null for a missing key, and throws ClassCastException if putObject stored a
		// value that is not an Element.
		return (Element) entries.get(key.value);
	}

	// returns the number of entries in the map
	public final int size() {
		return entries.size();
	}

	// adds or replaces the object value for the given key
	public final void putObject(final String key, final Object value) {
		// Hashtable rejects null keys and values with NullPointerException.
		entries.put(key, value);
	}

	// adds or replaces the object value for the given key
	public final void putValue(final TextString key, final Element value) {
		entries.put(key.value, value);
	}

	// removes the given key and its value from the map
	public final void removeObject(final String key) {
		entries.remove(key);
	}

	// removes the given key and its value from the map
	public final void removeValue(final TextString key) {
		entries.remove(key.value);
	}

	// get all the values that are in the map
	public final ObjectList values() {
		final ObjectList list = new ObjectList();

		// Every value must be an Element when this runs, or the cast throws.
		for (final Enumeration valueEnum = entries.elements(); valueEnum.hasMoreElements();) {
			final Element value = (Element) valueEnum.nextElement();
			list.add(value);
		}

		return list;
	}
	// the names below are the other names callers use for the ones above
	public final Element get(final TextString key) {
		return getValue(key);
	}
	public final void put(final TextString key, final Element value) {
		putValue(key, value);
	}
	public final ObjectList toList() {
		return values();
	}
	public final Element valueOf(final TextString key) {
		return getValue(key);
	}
	public final boolean isEmpty() {
		return size() == 0;
	}
	public final Element findByKey(final TextString key) {
		return getValue(key);
	}
	public final Element getByKey(final TextString key) {
		return getValue(key);
	}
	/** The keys, as the popup menus list their added entries (key: the entry's title). */
	public final ObjectList valueList() {
		return keys();
	}
	public final ObjectList getList() {
		return values();
	}
	// a new map holding the same entries
	public final ObjectMap copy() {
		final ObjectMap map = new ObjectMap();
		map.entries.putAll(entries);
		return map;
	}
}
