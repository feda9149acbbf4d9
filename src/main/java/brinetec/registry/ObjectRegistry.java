/*
 * Keeps elements in insertion order in a list and maps each text key to an IntValue holding that
 * element's list index, so lookups work by position or by key. register ignores a key that is
 * already present and keeps the first element. removeAt keeps the map in step with the list by
 * lowering every stored index above the removed slot and dropping the key of that slot before the
 * list shrinks. The one-line methods at the end forward to these under other names.
 */
package brinetec.registry;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class ObjectRegistry extends Element
{
	public ObjectList list = null;
	public ObjectMap map = null;


	public ObjectRegistry()
	{
		this.list = new ObjectList();
		this.map = new ObjectMap();
	}

	public final Element getAt(int index)
	{
		return this.list.get(index);
	}

	public final Element getByKey(TextString key)
	{
		// Stays null when the key is null or not registered.
		Element element = null;
		if (key != null)
		{
			if (this.map.containsKey(key))
			{
				IntValue idx = (IntValue) this.map.getValue(key);
				element = this.list.get(idx.value);
			}
		}

		return element;
	}

	public final void clear()
	{
		this.list.clear();
		this.map.clear();
	}

	public final void remove(Element element)
	{
		// Matches by identity, not equals; only the first match is removed, and an element that is
		// not found is ignored.
		int index = -1;
		int count = this.list.size();

		for (int i = 0; i < count; i++)
		{
			Element current = this.list.get(i);
			if (current == element)
			{
				index = i;
				break;
			}
		}

		if (index >= 0)
		{
			this.removeAt(index);
		}
	}

	public final void register(Element element, TextString key)
	{
		if (!this.map.containsKey(key))
		{
			IntValue idx = new IntValue();
			// The index is read before add, so it equals the new element's position: with 3
			// elements stored, the new one gets index 3.
			idx.value = this.list.size();
			this.list.add(element);
			this.map.putValue(key, idx);
		}
	}

	public final int size()
	{
		return this.list.size();
	}

	public final void removeAt(int index)
	{
		// The bound comes from the list, read before anything is removed; register adds a key and
		// an element together, so the key list has as many entries.
		int count = this.list.size();
		ObjectList keys = this.map.keys();

		// Shift the stored indices behind the removed slot and drop the key that pointed at it
		for (int i = 0; i < count; i++)
		{
			TextString key = (TextString) keys.get(i);
			IntValue idx = (IntValue) this.map.getValue(key);

			// Example: with keys a→0, b→1 and c→2, removeAt(1) drops b and changes c to 1.
			if (idx.value > index)
			{
				idx.value -= 1;
			}
			else if (idx.value == index)
			{
				this.map.removeValue(key);
			}
		}

		this.list.removeAt(index);
	}

	public final boolean containsKey(TextString key)
	{
		return this.map.containsKey(key);
	}

	/** containsKey under the name the bracket screens call. */
	public final boolean contains(TextString key)
	{
		return this.containsKey(key);
	}

	/** getByKey under the name the bracket screens call. */
	public final Element get(TextString key)
	{
		return this.getByKey(key);
	}

	/** getByKey and getAt, register and the key list under the names the map and stage code call. */
	public final Element getValue(TextString key) { return this.getByKey(key); }

	public final Element findItem(TextString key) { return this.getByKey(key); }

	public final Element getEntry(int index) { return this.getAt(index); }

	public final Element elementAt(int index) { return this.getAt(index); }

	public final void put(Element element, TextString key) { this.register(element, key); }

	public final void putValue(Element element, TextString key) { this.register(element, key); }

	public final ObjectList keys() { return this.map.keys(); }

	public final void removeKey(TextString key)
	{
		// An unknown key leaves the registry unchanged.
		if (this.map.containsKey(key))
		{
			IntValue idx = (IntValue) this.map.getValue(key);
			this.removeAt(idx.value);
		}
	}
}
