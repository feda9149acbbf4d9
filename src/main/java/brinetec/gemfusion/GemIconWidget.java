/*
 * A list tile for one stat row. It loads its own container and layout, looks up three labels, and
 * on each draw copies the row's label, value and next value into them before drawing the layout at
 * the tile's screen position. Tiles made by duplicate bind a copy of the layout and have no
 * container of their own.
 */
package brinetec.gemfusion;

import brinetec.gem2.StatRow;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Tile for one stat row, showing its label and value and, below max level, the next value.
 */
public final class GemIconWidget extends Tile {
	/**
	 * Set only by createLayout and null in duplicated tiles, which is why dispose checks it.
	 */
	public Container effectManager;
	public Layout layout;
	/**
	 * draw dereferences this row, so setItem must supply one before the first draw.
	 */
	public StatRow gemData;
	public Label leftIcon;
	public Label rightIcon;
	public Label extraIcon;

	private void bindLayout(Layout layout) {
		this.layout = layout;
		// The page is set and the layout built before the size is read and widgets are looked up.
		this.layout.page = 32;
		this.layout.build();
		this.width = this.layout.width;
		this.height = this.layout.height;
		// Widgets 7, 8 and 32 hold the label, value and next value; the casts throw if other
		// widget types sit at those ids.
		this.leftIcon = (Label) this.layout.findWidget(7);
		this.rightIcon = (Label) this.layout.findWidget(8);
		this.extraIcon = (Label) this.layout.findWidget(32);
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public final void update() {
	}

	@Override
	public final void dispose() {
		if (this.effectManager != null) {
			this.effectManager.release();
		}

		Scene.disposeChildren(this);
	}

	@Override
	public final View2 findView(TextString name, boolean recursive) {
		return Scene.findView(this, name, recursive);
	}

	@Override
	public final Rect getRect(int id) {
		return null;
	}

	@Override
	public final void setItem(Element item) {
		this.gemData = (StatRow) item;
	}

	@Override
	public final Element getItem() {
		return this.gemData;
	}

	@Override
	public final void addTask(Event task) {
		View2.addTask(this, task);
	}

	@Override
	public final void detach(View2 view, Event task) {
		Scene.detach(this, view, task);
	}

	@Override
	public final void attach(View2 view, Event task) {
		Scene.attach(this, view, task);
	}

	@Override
	public final boolean isVisible() {
		return View2.isVisible(this);
	}

	@Override
	public final boolean hasItem() {
		return this.gemData != null;
	}

	@Override
	public final Tile duplicate() {
		// The new tile gets a layout copy but no row; setItem supplies that.
		Layout copy = this.layout.duplicate();
		GemIconWidget widget = new GemIconWidget();
		widget.bindLayout(copy);
		return widget;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		// The layout takes the tile's current size each frame, so resizing the tile resizes the
		// layout.
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.alpha = Canvas2.mixColor(this.alpha, this.parentAlpha);
		this.leftIcon.text = this.gemData.label;
		this.rightIcon.text = this.gemData.value;
		// A maxed row has no next value; its place is cleared, so a reused tile keeps no earlier one.
		if (this.gemData.nextValue != null) {
			this.extraIcon.text = this.gemData.nextValue;
		} else {
			this.extraIcon.text = null;
		}

		this.layout.draw(canvas);
	}

	/** The gem upgrade windows' handlers build their tiles under this name. */
	@Override
	public final void initialize() {
		this.createLayout();
	}

	public final void createLayout() {
		this.effectManager = game.createContainer();
		// Loads container resource 33 and binds its layout 33; bindLayout then sets page 32.
		this.effectManager.load(33, -1);
		this.bindLayout(this.effectManager.getLayout(33));
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void drawAt(Canvas2 canvas, int x, int y) {
	}
}
