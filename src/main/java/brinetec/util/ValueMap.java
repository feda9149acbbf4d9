package brinetec.util;

import java.util.Enumeration;
import java.util.Hashtable;

// A map of key-value pairs, where the keys are strings and the values are text strings.
public final class ValueMap extends brinetec.base.AppBase {
	// keys and values are stored as object references
	Hashtable entries;

	// constructor
	public ValueMap() {
		entries = new Hashtable();
	}

	// writes the entire contents of the map to the given buffer
	public final void writeFields(final brinetec.resource.ResourceBuffer buf) {
		// The count comes first, then key/value pairs in Hashtable enumeration order, which is not
		// fixed; readFields expects this layout.
		buf.writeInt(entries.size());

		for (final Enumeration keyEnum = entries.keys(); keyEnum.hasMoreElements();) {
			// get the next key and value
			final String key = (String) keyEnum.nextElement();
			final TextString skey = new TextString(key);
			final TextString val = (TextString) entries.get(key);

			// output the key and value as strings
			buf.writeString(skey);
			buf.writeString(val);
		}
	}

	// read the entire contents of the map from the given buffer
	public final void readFields(final brinetec.resource.ResourceBuffer buf) {
		// Old entries are dropped before reading. On any read failure the pairs read so far are
		// kept and the error is swallowed.
		entries = new Hashtable();

		try {
			final int items = buf.readInt();

			for (int i = 0; i < items; ++i) {
				final TextString skey = buf.readString();
				final TextString val = buf.readString();

				// A repeated key keeps the last value read.
				entries.put(skey.value, val);
			}
		} catch (final Exception e) {
		}
	}

	// remove all entries from the map
	public final void clear() {
		entries.clear();
	}

	// test for the existence of an entry in the map
	public final boolean containsKey(final TextString key) {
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

	// get the string value for the given key
	public final TextString get(final TextString key) {
		// A missing key yields a new empty TextString, never null.
		return entries.containsKey(key.value) ? (TextString) entries.get(key.value) : new TextString();
	}

	// get the int value for the given key
	public final int getInt(final TextString key) {
		// 0 is returned both for a missing key and for text that Integer.valueOf rejects.
		int value = 0;

		try {
			value = Integer.valueOf(get(key).value).intValue();
		} catch (final Exception e) {
		}

		return value;
	}

	// adds or replaces the string value for the given key
	public final void put(final TextString key, final TextString value) {
		// Entries are keyed by key.value, so TextStrings with equal text share one entry;
		// Hashtable throws on a null value.
		entries.put(key.value, value);
	}

	// adds or replaces the int value for the given key
	public final void putInt(final TextString key, final int value) {
		entries.put(key.value, TextString.ofInt(value));
	}

	// removes the given key and its value from the map
	public final void remove(final TextString key) {
		entries.remove(key.value);
	}
}
