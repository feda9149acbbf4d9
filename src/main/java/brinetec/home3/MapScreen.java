/*
 * Renders one menu item as a tile whose widgets are pulled from a layout. setScene must run before
 * drawing or showing: it takes three children, each with a different page set on the layout, then
 * sizes the tile to the laid-out layout. draw calls onShow again whenever the item's kind or count
 * differs from what was last shown. onShow takes the icon from resource group 29 by kind and shows
 * the count only when it is zero or more.
 */
package brinetec.home3;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class MapScreen extends Tile {
	public MenuItem info;
	public Container camera;
	public Label marker;
	public int lastMode;
	public Layout scene;
	public Counter grid;
	public StatusItem mapLayer;
	public int lastLevel;
	
	@Override
	public final Rect getRect(int index) {
		return null;
	}
	
	@Override
	public final View2 findView(TextString name, boolean deep) {
		return Scene.findView(this, name, deep);
	}
	
	@Override
	public final void onEnter() {
		if (camera != null) {
			camera.tick();
		}
		Scene.enter(this);
	}
	
	public final void setScene(Layout ui) {
		this.scene = ui;
		// The layout page is changed before each findChild below, and the last page set is 25.
		this.scene.page = 28;
		this.mapLayer = (StatusItem)this.scene.findChild(23);
		this.scene.page = 27;
		this.grid = (Counter)this.scene.findChild(22);
		this.scene.page = 25;
		this.marker = (Label)this.scene.findChild(8);
		// The layout is computed before the tile copies its width and height.
		this.scene.layout();
		this.viewWidth = this.scene.width;
		this.viewHeight = this.scene.height;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		// Compares against the values onShow last stored, so a changed item is refreshed on the
		// next frame.
		if (lastMode != info.kind) {
			onShow();
		} else if (lastLevel != info.count) {
			onShow();
		}
		scene.x = (short)View2.getX(this);
		scene.y = (short)View2.getY(this);
		scene.width = (short)viewWidth;
		scene.height = (short)viewHeight;
		scene.scale = Canvas2.calcScale(this.screenWidth, this.screenHeight);
		scene.draw(canvas);
	}
	
	@Override
	public final void drawExtra(Canvas2 canvas, int w, int h) {
	}
	
	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final void setData(Element info) {
		this.info = (MenuItem)info;
	}
	
	@Override
	public final void onHide() {
	}

	@Override
	public final void onShow() {
		this.lastMode = info.kind;
		this.lastLevel = info.count;
		Sprite icon = (Sprite)scene.resources.get(29).get(info.kind);
		grid.image = icon;
		mapLayer.image = icon;
		// MenuItem count defaults to -1, so items built without a count, such as the event row,
		// hide the marker.
		if (info.count >= 0) {
			marker.visible = true;
			marker.text = TextString.ofInt(info.count);
		} else {
			marker.visible = false;
		}
	}

	@Override
	public final void onEvent(Event event) {
		View2.queueEvent(this, event);
	}
	
	@Override
	public final void handleEvent(View2 target, Event event) {
		Scene.handleEvent(this, target, event);
	}
	
	@Override
	public final void update() {
		scene.update();
	}
	
	@Override
	public final void postEvent(View2 target, Event event) {
		Scene.postEvent(this, target, event);
	}
	
	@Override
	public final boolean isReady() {
		return View2.isReady(this);
	}
	@Override
	public final Element getData() {
		return this.info;
	}
	
	@Override
	public final Tile createCopy() {
		// A copy rebuilds its widget references from a copied layout; info is not carried over and
		// must be set with setData before drawing.
		Layout srcScene = scene.copy();
		MapScreen result = new MapScreen();
		result.setScene(srcScene);
		return result;
	}
}
