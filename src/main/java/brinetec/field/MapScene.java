/*
 * Wraps a Layout as a map tile view that carries a TileTrigger as its data. setState must come
 * first: it fixes the layout's page and seeds the offsets. paint then pushes the view's absolute
 * position, offsets and packed size into the layout before drawing it. Input, events, child search
 * and release go to shared Scene and View2 helpers.
 */
package brinetec.field;

import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.tile.TileTrigger;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MapScene extends Tile {
	@Override
	public final Rect getRect(int arg0) {
		return null;
	}

	@Override
	public final View2 findChild(TextString arg0, boolean arg1) {
		return Scene.findChild(this, arg0, arg1);
	}

	@Override
	public final void release() {
		// The panel is optional and is released before the scene itself.
		if (panel != null)
			panel.release();
		Scene.release(this);
	}

	@Override
	public final void setData(Element data) {
		// Any data other than a TileTrigger makes this cast throw.
		tileEvent = (TileTrigger) data;
	}

	@Override
	public final void paint(Canvas2 canvas) {
		state.x = (short) View2.absoluteX(this);
		state.y = (short) View2.absoluteY(this);
		state.left = (short) offsetX;
		state.top = (short) offsetY;
		state.size = Canvas2.packSize(width, height);
		state.paint(canvas);
	}

	@Override
	public final void drawExtra(Canvas2 canvas, int i, int j) {
	}

	public final void setState(Layout state1) {
		state = state1;
		// Page 44 is the normal style and 45 the selected one; refresh picks between them again on
		// every call.
		state.page = 44;
		state.init();
		offsetX = state.left;
		offsetY = state.top;
	}

	@Override
	public final void handleInput(Event data) {
		View2.handleInput(this, data);
	}

	@Override
	public final void processEvent(View2 para, Event data) {
		Scene.processEvent(this, para, data);
	}

	@Override
	public final void refresh() {
		state.update();
		// highlighted style while selected
		if (selected)
			state.page = 45;
		else
			state.page = 44;
	}

	@Override
	public final void postProcessEvent(View2 para, Event data) {
		Scene.postProcessEvent(this, para, data);
	}

	@Override
	public final boolean isActive() {
		return View2.isActive(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Element getData() {
		return tileEvent;
	}

	@Override
	public final Tile createCopy() {
		// The copy goes through setState, so it starts on page 44 with offsets taken from the
		// copied layout's left and top.
		Layout state1 = state.copy();
		MapScene tile = new MapScene();
		tile.setState(state1);
		return tile;
	}

	@Override
	public final void onHide() {
		visible = false;
	}

	@Override
	public final void onShow() {
		visible = true;
		((Label) state.getChild(12)).text = new TextString("$");
	}

	public Layout state;
	public Container panel;
	public TileTrigger tileEvent;
}
