/*
 * Shows a text value as a tile built from layout 20 of its own container, with an optional icon.
 * show creates the container and binds its layout. createCopy binds a copy of that layout to a new
 * panel whose sprite stays null, so dismiss on a copy has nothing to release. setData stores the
 * text and, for multiline panels, widens the tile to fit it; draw then pushes the tile's position,
 * size, alpha and selection page into the layout.
 */
package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

final public class InputPanel extends Tile {

	public Container sprite;

	public Layout window;

	public TextString value;

	public boolean multiline;

	/**
	 * Width measured by bindWindow; setData never makes the tile narrower than this.
	 */
	public int minWidth;

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	/**
	 * Page 2 is the page draw uses when the tile is not selected. Measuring here gives the
	 * starting tile size.
	 */
	private void bindWindow(Layout window, boolean multiline) {
		this.multiline = multiline;
		this.window = window;
		this.window.page = 2;
		this.window.measure();
		this.minWidth = this.window.width;
		this.width = this.window.width;
		this.height = this.window.height;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Rect getCell(int key) {
		return null;
	}

	@Override
	public final View2 openChild(TextString typeID, boolean launchOnce) {
		return Scene.openChild(this, typeID, launchOnce);
	}

	@Override
	public final void dismiss() {
		if (this.sprite != null) {
			this.sprite.release();
		}
		Scene.dispose(this);
	}

	@Override
	public final void setData(Element item) {
		// The item must be a TextString; widget 69 is the text label.
		this.value = (TextString) item;
		Label l = (Label) this.window.getWidget(69);
		l.text = this.value;

		// Do we need to resize?
		if (this.multiline) {
			new Canvas2();
			Canvas2.setFont(l.font);
			int textSize = Canvas2.textWidth(this.value);
			Rect r = this.window.getCellRect(69);
			// Tile width is the text width plus the layout's space outside cell 69. Example: text
			// 150, window 120, cell 80 gives 190; a result under minWidth is raised to it.
			this.width = textSize + this.window.width - r.width;
			if (this.width < this.minWidth) {
				this.width = this.minWidth;
			}
		}
	}

	public final void setIconIfAny(TextString icon) {
		Counter c = (Counter) this.window.getWidget(70);
		Label l = (Label) this.window.getWidget(71);
		// A null or empty icon hides both the counter and the label and leaves the label's old
		// text in place.
		boolean show = icon != null && icon.length() > 0;
		if (show) {
			c.visible = true;
			l.visible = true;
			l.text = icon;
		} else {
			c.visible = false;
			l.visible = false;
		}
	}

	@Override
	public final void drawExtra(Canvas2 c, int ox, int oy) {
	}

	@Override
	public final void draw(Canvas2 c) {
		if (this.selected) {
			this.window.page = 1;
		} else {
			this.window.page = 2;
		}
		this.window.x = (short) View2.absoluteX(this);
		this.window.y = (short) View2.absoluteY(this);
		// The layout takes the tile's size on every draw, so a width set by setData shows on the
		// next frame.
		this.window.width = (short) this.width;
		this.window.height = (short) this.height;
		this.window.alpha = Canvas2.combineAlpha(this.alpha,
				this.parentAlpha);
		this.window.draw(c);
	}

	@Override
	public final void handleInput(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void routeInput(View2 child, Event e) {
		Scene.routeInput(this, child, e);
	}

	@Override
	public final void update() {
		Scene.pruneChildren(this);
		Scene.dispatchChildInput(this);
	}

	@Override
	public final void routeInputEnd(View2 child, Event e) {
		Scene.routeInputEnd(this, child, e);
	}

	public final void show(boolean multiline) {

		// Creates the sprite in preparation for the creation of the window.
		this.sprite = this.game.createContainer();
		// The same resource id is used for load and createLayout. The sprite must exist before
		// bindWindow runs.
		this.sprite.load(20, -1);
		this.bindWindow(this.sprite.createLayout(20), multiline);
	}

	@Override
	public final boolean isActive() {
		return View2.isAlive(this);
	}

	@Override
	public final Element getData() {
		return this.value;
	}

	@Override
	public final Tile createCopy() {
		Layout l = this.window.copy();
		InputPanel tile = new InputPanel();
		tile.bindWindow(l, this.multiline);
		return tile;
	}

}
