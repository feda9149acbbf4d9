package brinetec.widget;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * A layout's image lists, by list number, that screens take icons and frames from (Layout.resources).
 * The layout files carry no art, so each list is a row of empty slots: a caller that checks for
 * null keeps its own image, as it does for an entry the list lacks.
 */
public class ImageLists extends Element {
	/** Slots in each list, enough for the indices screens use (types, grades, styles). */
	public static final int SLOTS = 64;

	public ObjectList lists = new ObjectList();

	/** List n, made empty on first use. */
	public ObjectList getList(int n) {
		if (lists.size() <= n) {
			lists.setSize(n + 1);
		}
		ObjectList list = (ObjectList) lists.get(n);
		if (list == null) {
			list = new ObjectList(SLOTS);
			lists.set(n, list);
		}
		return list;
	}

	// The same call under the other names that screens use.
	public ObjectList getGroup(int n) { return getList(n); }
	public ObjectList group(int n) { return getList(n); }
	public ObjectList getImages(int n) { return getList(n); }
	public ObjectList getSprites(int n) { return getList(n); }
	public ObjectList getItems(int n) { return getList(n); }
	public ObjectList getAt(int n) { return getList(n); }
	public ObjectList getChildArray(int n) { return getList(n); }
	public ObjectList getChild(int n) { return getList(n); }
	public ObjectList getSheet(int n) { return getList(n); }
	public ObjectList get(int n) { return getList(n); }
}
