/*
 * Draws one placement candidate as a cell of the pet grid. bindState caches the sprite, level
 * header and label widgets from a Layout, and takes the cell size from it. setData sets the
 * candidate. Each draw moves the layout to the cell's screen position, reruns onShow when the pet
 * or slot differ from what was last shown, and for slot 0 refreshes the level and label every
 * frame. createCopy gives each grid cell its own copy of the layout.
 */
package brinetec.placement;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.widget.SpriteView;

public final class PlacementEditor extends Tile {
	public Container display;
	public Layout stateData;
	public PlacementCandidate focusItem;
	public SpriteView sprite;
	/**
	 * task and lastMode record the pet and slot onShow last rendered, so that draw can see when
	 * the cell has been given new data.
	 */
	public Pet task;
	public int lastMode;
	public Header icon;
	public ButtonView label;

	@Override
	public final Rect getBounds(int index) {
		return null;
	}

	@Override
	public final View2 findView(TextString key, boolean create) {
		return Scene.find(this, key, create);
	}

	@Override
	public final void onAttach() {
		if (this.display != null) {
			// Only the template tile built by the screen owns a display container; copies made by
			// createCopy leave it null and skip this release.
			this.display.release();
		}
		Scene.release(this);
	}

	@Override
	public final void setData(Element data) {
		this.focusItem = (PlacementCandidate) data;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		{
			this.stateData.x = (short) View2.screenX(this);
			this.stateData.y = (short) View2.screenY(this);
			this.stateData.width = (short) this.width;
			this.stateData.height = (short) this.height;
		}
		// The layout draws with the cell's own alpha combined with its parent's.
		this.stateData.size = Canvas2.combine(this.alpha, this.parentAlpha);
		if (this.focusItem.item != this.task) {
			this.onShow();
		} else {
			if (this.focusItem.slot != this.lastMode) {
				this.onShow();
			}
		}
		switch (this.focusItem.slot) {
		case 0:
			// The sprite is centred only once its image has finished loading; onShow clears inited
			// so a newly loaded image is centred again.
			if (!this.sprite.inited && this.sprite.image.image.isLoaded()) {
				Rect rect = this.stateData.getRect(18);
				GameState2.centerCameraY(this.sprite, rect, 3);
				this.sprite.inited = true;
			}
			// The label shows only while bit 1 of the pet's statusFlags is set.
			this.label.visible = IntUtil.isBitSet(this.focusItem.item.statusFlags, 1);
			TextString text = TextString.valueOf(this.focusItem.item.getLevel());
			this.icon.setText(text, '0');
			this.icon.maxWidth = -1;
			break;

		default:
			break;
		}
		this.stateData.draw(canvas);
	}

	@Override
	public final void drawAt(Canvas2 canvas, int x, int y) {
	}

	public final void bindState(Layout layout) {
		this.stateData = layout;
		// Widgets are prepared and looked up on page 18, then the layout returns to page 2 until
		// onShow picks a page for the slot.
		this.stateData.page = 18;
		this.stateData.prepare();
		this.sprite = (SpriteView) this.stateData.findWidget(18);
		this.icon = (Header) this.stateData.findWidget(11);
		this.label = this.stateData.findWidget(12);
		this.stateData.page = 2;
		// The cell takes the layout's size, which the grid uses to lay out its cells.
		this.width = this.stateData.width;
		this.height = this.stateData.height;
	}

	@Override
	public final void onEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void onDispatch(View2 view, Event event) {
		Scene.addChild(this, view, event);
	}

	@Override
	public final void onDispatchEnd(View2 view, Event event) {
		Scene.removeChild(this, view, event);
	}

	@Override
	public final void update() {
		this.stateData.update();
	}

	@Override
	public final boolean isHit() {
		return View2.hitTest(this);
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final Element getData() {
		return this.focusItem;
	}

	@Override
	public final Tile createCopy() {
		// A copy gets a fresh layout and new widget references, so cells never share widgets.
		Layout layout = this.stateData.copy();
		PlacementEditor editor = new PlacementEditor();
		editor.bindState(layout);
		return editor;
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onShow() {
		this.task = this.focusItem.item;
		this.lastMode = this.focusItem.slot;
		switch (this.focusItem.slot) {
		case 0:
			// The headers show values shifted down: tier 3 shows 2, code 105 shows 4 and stage 1
			// shows 0.
			this.stateData.page = 21;
			((Header) this.stateData.findWidget(13)).setText(TextString.valueOf(this.focusItem.item.item.tier - 1), '0');
			this.sprite.image = this.game.tileLayer.load(this.focusItem.item.item.id, null);
			this.sprite.inited = false;
			Label button = (Label) this.stateData.findWidget(4);
			int typeId = this.focusItem.item.item.id;
			button.text = this.game.texts.get(typeId);
			{
				// 按星数拼出对应个数的字符
				Header stars = (Header) this.stateData.findWidget(26);
				TextString text = new TextString();
				for (int i = 0, count = this.focusItem.item.getStarLevel(); i < count; i++) {
					text = text.append("0");
				}
				stars.maxWidth = -1;
				stars.setText(text, '0');
			}
			((Header) this.stateData.findWidget(17)).setText(TextString.valueOf(this.focusItem.item.item.code - 101), '0');
			((Header) this.stateData.findWidget(16)).setText(TextString.valueOf(this.focusItem.item.item.template.stage - 1), '0');
			// Widget 10 is visible only for habitat pets.
			this.stateData.findWidget(10).visible = this.focusItem.item.isHabitat();
			break;

		case 1:
			// Slot 1, set while the pet is flying to the team, only resets the sprite and keeps
			// the current page.
			this.sprite.inited = false;
			break;

		case 2:
			// Slot 2 switches the cell to layout page 3.
			this.stateData.page = 3;
			break;

		default:
			break;
		}
	}

}
