package brinetec.widget;

import brinetec.base.Element;
import brinetec.util.Canvas2;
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

	/**
	 * Draws frame of the image set into the box x, y, width, height, faded by colour's alpha. With
	 * no art that is the placeholder an ImageItem showing the frame draws.
	 */
	public void drawFrame(Canvas2 canvas, int frame, int x, int y, int width, int height, int color) {
		ImageItem item = new ImageItem();
		item.frame = frame;
		item.width = (short) width;
		item.height = (short) height;
		item.draw(canvas, x, y, color);
	}

	public void drawAnimated(Canvas2 canvas, int frame, int x, int y, int width, int height, int color) { drawFrame(canvas, frame, x, y, width, height, color); }
	public void drawTab(Canvas2 canvas, int frame, int x, int y, int width, int height, int color) { drawFrame(canvas, frame, x, y, width, height, color); }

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
