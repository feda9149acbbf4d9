/*
 * Shows one wrapped line of text as a list row. setSize loads layout 159 and binds its text
 * widget, and setData stores the text. Each update measures that text with an Arranger using the
 * widget's font settings, sets the row height from the result and hands the text to the widget.
 * draw copies the row's on-screen position and size into the layout before drawing it. setSize or
 * createCopy must run before update or draw, since both read sceneData and sprite.
 */
package brinetec.wedding4;

import brinetec.base.Element;
import brinetec.text.Arranger;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.ListItem;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/** List entry that lays out and shows one line of wedding text. */
public final class WeddingBackdrop extends Tile {
	public Container container;
	public Layout sceneData;
	public ListItem sprite;
	public TextString backdropKey;
	public boolean ready;

	/**
	 * Widget 34 of the layout is the text item (the one WeddingDetailScreen reads) whose font and text this row uses.
	 */
	private void bindSceneData(Layout layout) {
		sceneData = layout;
		// Page 6 of layout 159 is the page this row draws; WeddingScreen, WeddingSetup and
		// WeddingOptions use other pages of the same layout.
		sceneData.page = 6;
		sprite = (ListItem) sceneData.getWidget(34);
	}

	@Override
	public View2 findChild(TextString childName, boolean flag) {
		return Scene.findChildOf(this, childName, flag);
	}

	@Override
	public void dispose() {
		// Rows made by createCopy never get a container, so this check skips release for them.
		if (container != null) {
			container.release();
		}
		Scene.disposeChildren(this);
	}

	public void setSize(int width, int height) {
		container = game.createContainer();
		container.load(159, -1);
		Layout layout = container.getLayout(159);
		this.width = width;
		this.height = height;

		bindSceneData(layout);
	}

	@Override
	public void setData(Element data) {
		ready = true;
		backdropKey = (TextString) data;
	}

	@Override
	public void draw(Canvas2 c1) {
		// Position and size are copied in on every draw, so the layout follows the row wherever
		// the scrolling list places it and uses the height computed in update.
		sceneData.x = (short) View2.getAbsoluteX(this);
		sceneData.y = (short) View2.getAbsoluteY(this);
		sceneData.width = (short) width;
		sceneData.height = (short) height;
		sceneData.size = Canvas2.clipFor(screenWidth, screenHeight);
		sceneData.draw(c1);
	}

	@Override
	public void drawExtra(Canvas2 c1, int i1, int i2) {
	}

	@Override
	public void onTouch(Event event) {
		View2.handleTouch(this, event);
	}

	@Override
	public void onChildPress(View2 c1, Event event) {
		Scene.forwardPress(this, c1, event);
	}

	@Override
	public void update() {
		Scene.beginUpdate(this);
		if (ready) {
			Arranger arranger = new Arranger();
			arranger.setSize(width, height);
			arranger.setFont(sprite.font, 0, 0, sprite.color, sprite.outlineColor, sprite.lineGap, sprite.align, sprite.maxLines);
			arranger.setText(backdropKey);
			arranger.arrange();
			int adjustedHeight = arranger.resultHeight;
			// Rows are at least 20 high: an arranged height of 12 gives 20, and one of 48 stays
			// 48.
			adjustedHeight = MathUtil.max(adjustedHeight, 20);
			height = adjustedHeight;

			sprite.text = backdropKey;
		}

		sceneData.pollClicked();
		Scene.endUpdate(this);
	}

	@Override
	public void onChildRelease(View2 c1, Event event) {
		Scene.forwardRelease(this, c1, event);
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public Element getData() {
		return backdropKey;
	}

	@Override
	public Tile createCopy() {
		Layout copyNode = sceneData.copy();
		WeddingBackdrop copy = new WeddingBackdrop();
		copy.width = width;
		copy.height = height;
		copy.bindSceneData(copyNode);
		return copy;
	}

	@Override
	public Rect getRegion(int i1) {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public boolean isLoaded() {
		return View2.checkLoaded(this);
	}

	@Override
	public void onHide() {
	}
}
