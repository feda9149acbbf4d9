/*
 * Static helpers for data keyed by integer text: boxing int keys for ObjectMap access, sorting a
 * list of numeric texts in place, and testing text for null or empty.
 */
package brinetec.pet;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class StoreUtil {
	
	public static Element loadObject(ObjectMap store, int key) {
		TextString keyText = TextString.ofInt(key);
		return store.getValue(keyText);
	}

	public static void saveObject(ObjectMap store, int key, Element value) {
		TextString keyText = TextString.ofInt(key);
		store.putValue(keyText, value);
	}
	
	/**
	 * Exchange sort: for each i, every later item that beats item i swaps into position i, so
	 * after pass i that position holds the smallest (or largest) value. Ascending ["10","2","7"]
	 * becomes ["2","10","7"] on pass 0 and ["2","7","10"] on pass 1; equal values are never
	 * swapped.
	 */
	public static void sortByValue(ObjectList source, boolean isAsc) {
		int count = source.size();
		for (int i = 0; i < count; i++) {
			TextString farItem = (TextString) source.get(i);
			int farItemValue = farItem.toInt();
			
			count = source.size();
			for (int j = i + 1; j < count; j++) {
				TextString nearItem = (TextString) source.get(j);
				int nearItemValue = nearItem.toInt();
				
				boolean swap = false;
				if (isAsc) {
					if (nearItemValue < farItemValue) {
						swap = true;
					}
				} else {
					if (nearItemValue > farItemValue) {
						swap = true;
					}
				}
				
				if (swap) {
					source.set(i, nearItem);
					source.set(j, farItem);
					farItem = nearItem;
					farItemValue = nearItemValue;
				}
			}	
		}
	}
	
	/**
	 * Both null and a zero-length text count as empty.
	 */
	public static boolean isNullOrEmpty(TextString text) {
		boolean empty = true;
		if (text != null) {
			if (text.length() > 0) {
				empty = false;
			}
		}
		return empty;
	}
	
}
