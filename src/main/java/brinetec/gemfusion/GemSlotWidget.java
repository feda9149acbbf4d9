/*
 * A tile for one gem, showing a quality frame, an optional ring effect, a glow, the gem icon and a
 * level label. draw compares the gem's id and level with lastCode and lastIndex and calls refresh
 * when they differ, which reloads the frame and images; visibility is then set on every frame.
 * drawAt draws the same widgets centred on a point without the background, reusing whatever
 * refresh last loaded.
 */
package brinetec.gemfusion;

import brinetec.gem2.GemItem;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Button2;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GemSlotWidget extends Tile {
	public Container effectManager;
	public Layout layout;
	public GemItem gemData;
	public Header background;
	public Button2 ring;
	public Button2 glow;
	public Label icon;
	public Header label;
	/**
	 * Id and level seen by the last refresh, or -1 when the tile was empty. Both start at 0, so an
	 * empty tile refreshes on its first draw.
	 */
	public int lastCode;
	public int lastIndex;

	private void bindLayout(Layout layout) {
		this.layout = layout;
		this.layout.page = 18;
		this.layout.build();
		this.width = this.layout.width;
		this.height = this.layout.height;
		this.background = (Header) this.layout.findWidget(11);
		this.ring = (Button2) this.layout.findWidget(12);
		this.glow = (Button2) this.layout.findWidget(13);
		this.icon = (Label) this.layout.findWidget(16);
		this.label = (Header) this.layout.findWidget(17);
		this.label.align = -1;
	}

	private void applyGlowSpeed() {
		// Ring and glow become visible only after their animation has loaded, and the visible
		// check sets the speed just once. The ring may have no image, because refresh sets one
		// only for qualities 4 to 6.
		if (!this.ring.visible && this.ring.image != null && this.ring.image.animation.isLoaded()) {
			this.ring.image.speed = 7000;
			this.ring.image.baseSpeed = 7000;
			this.ring.visible = true;
		}

		if (!this.glow.visible && this.glow.image.animation.isLoaded()) {
			this.glow.image.speed = 5000;
			this.glow.image.baseSpeed = 5000;
			this.glow.visible = true;
		}
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public final void update() {
	}

	@Override
	public final void dispose() {
		// Null in tiles made by duplicate, which have no container of their own.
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
		this.gemData = (GemItem) item;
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
		Layout copy = this.layout.duplicate();
		// The copy has no gem and its cached id and level are 0 until its first draw.
		GemSlotWidget widget = new GemSlotWidget();
		widget.bindLayout(copy);
		return widget;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.alpha = Canvas2.mixColor(this.alpha, this.parentAlpha);
		// refresh runs when the tile has just become empty or the gem's id or level has changed;
		// otherwise the loaded images are reused.
		if (this.gemData == null) {
			if (this.lastCode != -1 || this.lastIndex != -1) {
				this.refresh();
			}
		} else if (this.lastCode != this.gemData.gemId) {
			this.refresh();
		} else if (this.lastIndex != this.gemData.level) {
			this.refresh();
		}

		// refresh hides every widget, so visibility is set again here.
		this.background.visible = true;
		if (this.gemData != null) {
			this.applyGlowSpeed();
			this.icon.visible = true;
			this.label.visible = true;
			// A level of 7 gives the text >:7.
			TextString levelText = new TextString(">:").append(this.gemData.level);
			this.label.setText(levelText, '0');
		} else {
			this.ring.visible = false;
			this.glow.visible = false;
			this.icon.visible = false;
			this.label.visible = false;
		}

		// While the tile is dragged (hovered) its details are hidden, everything except the background.
		if (this.hovered) {
			this.ring.visible = false;
			this.glow.visible = false;
			this.icon.visible = false;
			this.label.visible = false;
		}

		this.layout.draw(canvas);
	}

	@Override
	public final void drawAt(Canvas2 canvas, int x, int y) {
		// Centred on the point: a 60 by 40 tile drawn at (100, 100) places its layout at (70, 80).
		this.layout.x = (short) (x - this.width / 2);
		this.layout.y = (short) (y - this.height / 2);
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.alpha = Canvas2.mixColor(this.alpha, this.parentAlpha);
		// The background is left out here, and the label keeps the text the last draw set.
		this.background.visible = false;
		if (this.gemData != null) {
			this.applyGlowSpeed();
			this.icon.visible = true;
			this.label.visible = true;
		} else {
			this.ring.visible = false;
			this.glow.visible = false;
			this.icon.visible = false;
			this.label.visible = false;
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
		this.effectManager.load(33, -1);
		this.bindLayout(this.effectManager.getLayout(33));
	}

	@Override
	public final void refresh() {
		this.background.visible = false;
		this.ring.visible = false;
		this.glow.visible = false;
		this.icon.visible = false;
		this.label.visible = false;
		// Cleared first, so only gems of quality 4 to 6 end up with a ring image.
		this.ring.image = null;
		if (this.gemData == null) {
			this.lastCode = -1;
			this.lastIndex = -1;
			TextString frame = TextString.ofInt(0);
			this.background.setText(frame, '0');
		} else {
			this.lastCode = this.gemData.gemId;
			this.lastIndex = this.gemData.level;
			TextString frame;
			// Qualities 1 to 3 use their own frame number, 4 to 6 share frame 4 and add the ring
			// effect, and any other value uses frame 0. Quality 5, for example, gives frame 4 with
			// the ring.
			switch (this.gemData.getGemInfo().quality) {
			case 1:
				frame = TextString.ofInt(1);
				break;
			case 2:
				frame = TextString.ofInt(2);
				break;
			case 3:
				frame = TextString.ofInt(3);
				break;
			case 4:
			case 5:
			case 6: {
				frame = TextString.ofInt(4);
				TextString effectName = new TextString("baoshieffect");
				this.ring.image = game.tileLayer.getDesc(effectName, null);
				break;
			}
			default:
				frame = TextString.ofInt(0);
				break;
			}

			this.background.setText(frame, '0');
			// The glow and the icon are both looked up by gem id.
			this.glow.image = game.tileLayer.getDescByIndex(this.gemData.gemId, null);
			this.icon.image = game.tileLayer.get(this.gemData.gemId);
		}
	}
}
