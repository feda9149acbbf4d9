/*
 * Keeps a set of child tiles in step with the items list. Each update first syncs tiles against
 * items, copying new ones from the owner tile and fading them in with a particle, then handles
 * input. A tap on a tile selects it and fires onSelect with the tile's data. With onChange set,
 * dragging a selectable tile starts a drag that ends on release by firing onChange with the drop
 * point. selection and lastSelection drive the tiles' selected and hovered flags.
 */
package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.gemfusion.GemTrailParticle;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Layout;

public final class ItemListPanel extends Scene {

	/**
	 * Template copied for new tiles and dismissed together with the panel; it must be set before
	 * items grows.
	 */
	public Tile owner;

	public int columns;

	public int rows;

	public Listener onSelect;

	public Listener onChange;

	/**
	 * True from a drag start on a selectable tile until the next release.
	 */
	public boolean pressed;

	/**
	 * Whether the last press began inside the panel; children get input only then.
	 */
	public boolean hovered;

	/**
	 * Added, in degrees, to each new tile's particle angle.
	 */
	public int radius;

	public ObjectList items = null;

	public int selection = -1;

	/**
	 * Selection last applied to the tile flags; setting it to -1 forces the flags to be rewritten
	 * on the next pass.
	 */
	public int lastSelection = -1;

	/**
	 * Converts screen coordinates to panel space and returns -1 outside the panel, else the first
	 * child containing the point, so overlapping tiles resolve to the lower index.
	 */
	private int indexAt(int hx, int hy) {
		hx = View2.toLocalX(this, hx);
		hy = View2.toLocalY(this, hy);
		if (!Rect.contains(0, 0, this.width, this.height, hx, hy)) {
			return -1;
		}
		int numOfTiles = this.children.size();
		for (int i = 0; i < numOfTiles; i++) {
			Tile t = (Tile) this.children.get(i);
			if (Rect.contains(t.x, t.y, t.width, t.height, hx, hy)) {
				return i;
			}
		}
		return -1;
	}

	public final Tile itemAt(int hx, int hy) {
		int i = indexAt(hx, hy);
		if (i >= 0) {
			return (Tile) this.children.get(i);
		}
		return null;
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
		if (this.owner != null) {
			this.owner.dismiss();
		}
		Scene.dispose(this);
	}

	@Override
	public final void draw(Canvas2 c) {
		Scene.drawChildren(this, c);
	}

	@Override
	public final void handleInput(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void routeInput(View2 picker, Event e) {
		Scene.routeInput(this, picker, e);
	}

	@Override
	public final void update() {

		// Perform data sync.
		this.syncItems();

		// Picking loop.
		Scene.pruneChildren(this);

		// Input area test.
		if (InputState.wasPressed(0x08000000)) {
			this.hovered = InputState.isInside(View2.absoluteX(this),
					View2.absoluteY(this), this.width, this.height);
		}

		// Sync subviews input-wise.
		if (this.hovered) {
			Scene.dispatchChildInput(this);
		} else {

			// Cut input to children.
			boolean wasInputEnabled = Layout.isInputEnabled();
			// Input is switched off while children update so presses that began outside do not
			// reach them, then restored to its earlier value.
			Layout.setInputEnabled(false);
			Scene.dispatchChildInput(this);

			// Restore input state.
			Layout.setInputEnabled(wasInputEnabled);
		}

		if (this.hovered) {
			if (InputState.isTapped()) {
				// Selection is set on every tap inside, even a miss (-1) or with no onSelect; only
				// a hit consumes the tap.
				this.selection = this.indexAt(InputState.getX(),
						InputState.getY());
				if (this.selection >= 0) {
					InputState.consume();
					if (this.onSelect != null) {
						this.game.sound.playEffect(0);
						Element item = ((Tile) this.children
								.get(this.selection)).getData();
						this.onSelect.fire(item);
					}
				}
			} else if (InputState.isDragging() && !this.pressed
					&& this.onChange != null) {
				// A drag starts once per press and only with onChange set. lastSelection -1 makes
				// the flag loop below mark the tile selected and hovered.
				int tapIndex = this.indexAt(InputState.getX(),
						InputState.getY());
				if (tapIndex >= 0) {
					Tile tile = (Tile) this.children.get(tapIndex);
					if (tile.isSelectable()) {
						this.selection = tapIndex;
						this.lastSelection = -1;
						this.pressed = true;
						this.game.mainSceneLayer.draggedTile = tile;
					}
				}
			}
		}
		// On release the drag ends: onChange gets the drop point and the dragged tile, and the
		// main scene layer's dragged tile is cleared.
		if (InputState.wasReleased(0x08000000) && this.pressed) {
			if (this.onChange != null) {
				TouchEvent e = new TouchEvent();
				Tile tile = (Tile) this.children.get(this.selection);
				e.touchX = InputState.getDropX();
				e.touchY = InputState.getDropY();
				e.entry = tile;
				this.onChange.fire(e);
				this.selection = this.lastSelection;
			}
			this.pressed = false;
			// -1 forces the flag loop to clear hovered flags now that pressed is false.
			this.lastSelection = -1;
			this.game.mainSceneLayer.draggedTile = null;
		}

		// Tile states update.
		if (this.lastSelection != this.selection) {
			this.lastSelection = this.selection;
			int nTiles = this.children.size();
			for (int i = 0; i < nTiles; i++) {
				Tile t = (Tile) this.children.get(i);
				t.selected = MathUtil.isEqual(this.selection, i);
				if (this.pressed) {
					t.hovered = t.selected;
				} else {
					t.hovered = false;
				}
			}
		}
	}

	@Override
	public final void routeInputEnd(View2 child, Event e) {
		Scene.routeInputEnd(this, child, e);
	}

	@Override
	public final boolean isActive() {
		return View2.isAlive(this);
	}

	/**
	 * Matches children to items by index. Tiles beyond the new count are dropped, empty slots get
	 * new tiles, and slots holding a different item reference are refilled. Returns at once when
	 * items is null.
	 */
	public final void syncItems() {
		if (this.items == null) {
			return;
		}
		int oldItemCount = this.children.size();
		int newItemCount = this.items.size();

		// 1. Remove all excess nodes. Ensure this is done before any
		// modification is made to those nodes!
		if (oldItemCount != newItemCount) {

			// Perform deletion here.
			for (int i = newItemCount; i < oldItemCount; i++) {
				Tile tile = (Tile) this.children.get(i);
				if (tile.owned) {
					tile.dismiss();
				}
			}

			// Truncate on the local array.
			this.children.setSize(newItemCount);
		}

		// 2. Update all existing elements and place in all new ones.
		for (int i = 0; i < newItemCount; i++) {
			Element npcItem = this.items.get(i);
			Tile tile = (Tile) this.children.get(i);
			// A null slot is a position with no tile yet, after the list grew.
			if (tile == null) {

				// Create item.
				Tile newTile = this.owner.createCopy();
				newTile.enabled = true;
				newTile.visible = true;
				newTile.parent = this;

				// Position item relative to this panel's origin.
				newTile.originX = this.x + this.originX;
				newTile.originY = this.y + this.originY;

				// Update item to state. This MUST be done before coordinates
				// are calculated as item size MAY change.
				newTile.setData(npcItem);
				newTile.animTicks = i;
				newTile.onShow();

				// Store.
				this.children.set(i, newTile);

				// Create materialisation effect depending on item index.
				GemTrailParticle particle = new GemTrailParticle();
				int width = this.width;
				int height = this.height;
				// The particle angle is spread over the item count, with radius added as a degree
				// offset, and the path starts 90 degrees before that end angle.
				int theta = MathUtil.map(i, 0, 0, newItemCount, 360);
				int radius = this.radius;
				particle.sprite = newTile;
				particle.delay = 0;
				particle.elapsed = 0;
				particle.duration = 10;
				particle.startAlpha = 0;
				particle.endAlpha = 0xFF;
				particle.endAngle = FastMath.degreesToAngle(theta + radius);
				particle.startAngle = particle.endAngle
						- FastMath.degreesToAngle(90);
				// The radii are half the free space around the tile and the centre is the panel
				// centre, so the path stays within the panel.
				particle.radiusX = (width - newTile.width) / 2;
				particle.radiusY = (height - newTile.height) / 2;
				particle.centerX = (width) / 2;
				particle.centerY = (height) / 2;
				particle.pause = 2;
				particle.start();
				View2.queueEvent(this, particle);
			} else {
				// The same item reference means nothing changed. A changed item clears that tile's
				// selection so the selection never points at replaced data.
				if (npcItem != tile.getData()) {
					tile.setData(npcItem);
				} else {
					continue;
				}
				tile.animTicks = i;
				if (tile.selected) {
					tile.selected = false;
					this.selection = -1;
				}
			}
		}
		// A selection past the end after shrinking is dropped: selection 5 with 3 items becomes
		// -1.
		if (this.selection >= newItemCount) {
			this.selection = -1;
		}
	}

}
