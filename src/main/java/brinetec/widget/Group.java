package brinetec.widget;

import brinetec.util.Canvas2;
import brinetec.util.ObjectList;

/**
 * Widgets held as one: each page of a layout is a Group (Layout.getRoot), and a page may hold
 * groups of its own. Child places are relative to the page, as for every widget.
 */
public class Group extends ButtonView {
	public ObjectList children = new ObjectList();

	/** The widget with this id among the children, or null when there is none. */
	public ButtonView getChild(int id) {
		for (int i = children.size() - 1; i >= 0; i--) {
			ButtonView w = (ButtonView) children.get(i);
			if (w.id == id) {
				return w;
			}
		}
		return null;
	}

	public ButtonView get(int id) {
		return getChild(id);
	}

	public ButtonView child(int id) {
		return getChild(id);
	}

	/** How many widgets the group holds. */
	public int size() {
		return children.size();
	}

	@Override
	public ButtonView copy() {
		Group g = (Group) super.copy();
		g.children = new ObjectList();
		for (int i = 0; i < children.size(); i++) {
			g.children.add(((ButtonView) children.get(i)).copy());
		}
		return g;
	}

	@Override
	public int fillColor() {
		return 0;
	}

	@Override
	public void draw(Canvas2 g, int ox, int oy, int blend) {
		for (int i = 0; i < children.size(); i++) {
			ButtonView w = (ButtonView) children.get(i);
			if (w.visible) {
				w.draw(g, ox, oy, blend);
			}
		}
	}
}
