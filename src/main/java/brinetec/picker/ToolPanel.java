/*
 * Shows one MapRegion entry as a list cell backed by a Layout sprite, syncing screen position,
 * size and combined alpha into the sprite on each draw. It switches between page 39 and page 40 by
 * selection state in update. createCopy makes a fresh panel around a copied sprite with no model
 * or overlay.
 */
package brinetec.picker;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.dungeon2.MapRegion;

public final class ToolPanel extends Tile {
	public Layout sprite;
	public Container overlay;
	public MapRegion model;


	@Override
	public final Rect getBounds(int dx) {
		// The panel exposes no sub-bounds for any id.
		return null;		
	}

	@Override
	public final View2 findView(TextString ref, boolean newly) {
		return Scene.findView(this, ref, newly);
	}

	@Override
	public final void dispose() {
		// Copies made by createCopy have no overlay, so it may be null.
		if (overlay != null)
			overlay.dispose();

		Scene.disposeChildren(this);
		}



	@Override
	public final void setData(Element o) {
		model = (MapRegion) o;
	}

	@Override
	public final void draw(Canvas2 c) {
		// Position and size are re-synced every frame, narrowed to short.
		sprite.x = (short)View2.screenX(this);
		sprite.y = (short)View2.screenY(this);
		sprite.width =(short) width;
		sprite.height = (short)height;
		sprite.alpha = Canvas2.mixTint(alpha, parentAlpha);
		sprite.draw(c);
	}

	@Override
	public final void drawExtra(Canvas2 g, int offsetX, int offsetY) {
	}

	public final void setSprite(Layout e) {
		sprite = e;
		// Page 39 is the unselected look; update moves it to page 40 while selected.
		sprite.page = 39;
		sprite.refresh();
		// The panel takes its size from the refreshed sprite.
		width = sprite.width;
		height = sprite.height;
	}

	// Event Handling

	@Override
	public final void handleEvent(Event ev) {
		View2.queueEvent(this, ev);
	}

	@Override
	public final void addChild(View2 c, Event ev) {
		Scene.addChild(this, c, ev);
	}


	@Override
	public final void update() {
		sprite.poll();
		if (selected)
			sprite.page = 40;
		else
			sprite.page = 39;
	}

	@Override
	public final void removeChild(View2 c, Event ev) {
		Scene.removeChild(this, c, ev);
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
		return model;
	}

	@Override
	public final Tile createCopy() {
		// The copy owns a separate Layout; model must be set again through setData.
		Layout e = sprite.copy();
		ToolPanel t;
		t = new ToolPanel();
		t.setSprite(e);
		return t;
	}

	@Override
	public final void onHide() {
		shown = false;
	}

	@Override
	public final void onShow() {
		shown = true;
		sprite.getChild(8);
	}
}
