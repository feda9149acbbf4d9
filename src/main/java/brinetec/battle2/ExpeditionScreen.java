/*
 * A non-selectable tile that shows one Assignment on a Layout panel. Each draw copies the tile's
 * position, size and blended alpha onto the panel. It compares the cached mode, stage and enabled
 * values with gift.y, gift.x and done, and calls onShow to rebuild when any differ. onShow picks a
 * page from the mode and the dungeon's elite flag, rebuilds the panel, then fills in the name
 * label, the hero image, the done check and the stage marks. setData must run before the first
 * draw, since draw reads current.gift straight away.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ExpeditionScreen extends Tile {
	public int stage;
	public int mode;
	public Assignment current;
	public Container anim;

	public Layout m1;
	public Button2 frame;

	public boolean enabled;

	/**
	 * Adopts the panel as m1 and builds it at page 14. It takes child 9 as the frame button and
	 * uses the panel's size as the tile's size. createCopy and startAnim both rely on this.
	 */
	private void initPanel(Layout panel) {// 初始化panel所需组件
		this.m1 = panel;
		this.m1.page = (short) 14;
		this.m1.build();
		frame = (Button2) this.m1.findChild(9);
		this.width = this.m1.width;
		this.height = this.m1.height;
	}

	@Override
	public final Rect getBounds(int offset) {
		return null;
	}

	@Override
	public final View2 createTask(TextString tag, boolean exclusive) {
		return Scene.createTask(this, tag, exclusive);
	}

	@Override
	public final void tick() {
		// anim is set only by startAnim; until then only the scene is ticked.
		if (this.anim != null) {
			this.anim.update();
		}
		Scene.tick(this);
	}

	@Override
	public final void setData(Element data) {
		this.current = (Assignment) data;
	}

	@Override
	public final void draw(Canvas2 g) {
		// The panel follows the tile on every frame, so moving or fading the tile moves or fades
		// what is drawn.
		this.m1.x = (short) View2.getX(this);
		this.m1.y = (short) View2.getY(this);
		this.m1.width = (short) this.width;
		this.m1.height = (short) this.height;
		this.m1.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
		boolean bChge = false;
		// onShow rewrites mode, stage and enabled from the assignment, so the rebuild happens once
		// per change rather than on every frame.
		if (this.mode != this.current.gift.y) {
			bChge = true;
		} else if (this.stage != this.current.gift.x) {
			bChge = true;
		} else if (this.enabled != this.current.done) {
			bChge = true;
		}

		if (bChge)
			onShow();

		// Centring waits for the hero image to load, because it needs the image's size. The inited
		// flag stops it from repeating, and onShow clears the flag whenever it sets a new image.
		if (frame != null && !frame.inited) {
			if (frame.image.image.isLoaded()) {
				Rect tile = this.m1.getChildBounds(9);
				GameState2.centerCameraY(frame, tile, 3);
				frame.inited = true;
			}
		}
		this.m1.draw(g);
	}

	@Override
	public final void drawExtra(Canvas2 canvas, int x, int y) {
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final void addAction(Event action) {
		View2.addAction(this, action);
	}

	@Override
	public final void attach(View2 task, Event handle) {
		Scene.attach(this, task, handle);
	}

	@Override
	public final void releaseAll() {
		Scene.releaseTasks(this);
		Scene.releaseActions(this);
	}

	@Override
	public final void detach(View2 task, Event handle) {
		Scene.detach(this, task, handle);
	}

	@Override
	public final boolean isDone() {
		return View2.isDone(this);
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final Element getData() {
		return this.current;
	}
	
	@Override
	public final Tile createCopy() {
		// The copy gets a copied panel but no current assignment, so it needs setData before it is
		// drawn.
		Layout cp = this.m1.copy();
		ExpeditionScreen ret = new ExpeditionScreen();
		ret.initPanel(cp);
		return ret;
	}

	@Override
	public final void onShow() {
		this.mode = this.current.gift.y;
		this.stage = this.current.gift.x;
		this.enabled = this.current.done;

		this.dirty = true;

		GameState2 gameConf = GameState2.getInstance();
		if (this.current.dungeon.elite) {
			// For modes 1 to 3, elite dungeons use pages 16 to 18 and other dungeons use pages 13
			// to 15. Any other mode keeps the previous page; for example, mode 0 stays on page 14
			// from initPanel.
			switch (this.mode) {
			case 1:
				this.m1.page = 16;
				break;
			case 2:
				this.m1.page = 17;
				break;
			case 3:
				this.m1.page = 18;
			}
		} else {
			switch (this.mode) {
			case 1:
				this.m1.page = 13;
				break;
			case 2:
				this.m1.page = 14;
				break;
			case 3:
				this.m1.page = 15;
			}
		}
		// The panel is rebuilt after the page is chosen, so the findChild lookups below read the
		// new page's children.
		this.m1.build();
		TextString nameStr = gameConf.buildingNameTable.getName(this.current.dungeon.nameId);
		
		Label name = (Label) this.m1.findChild(10);
		name.text = nameStr;

		// bSoul is true for the mode-1 pages, 13 and 16, and those pages skip the hero image.
		boolean bSoul = (m1.page == 13) || (m1.page == 16);

		if (!bSoul) {
			frame = ((Button2) this.m1.findChild(9));
			// A heroId of 0 or below keeps the frame's current image.
			if (this.current.dungeon.heroId > 0) {
				this.frame.image = gameConf.tileLayer.getDescByIndex(this.current.dungeon.heroId, null);
				this.frame.inited = false;
			}
		}

		Counter doneCheck = (Counter) this.m1.findChild(11);
		doneCheck.checked = this.current.done;
		// Only mode 3 sets stage marks: child 15 always, child 16 from stage 2 and child 17 from
		// stage 3. For example, gift.x = 2 checks 15 and 16. The marks are only ever set to true
		// here.
		if (this.current.gift.y == 3) {
			Counter stageMark1 = (Counter) this.m1.findChild(15);
			stageMark1.checked = true;
			if (this.current.gift.x >= 2) {
				Counter stageMark2 = (Counter) this.m1.findChild(16);
				stageMark2.checked = true;
			}
			if (this.current.gift.x >= 3) {
				Counter stageMark3 = (Counter) this.m1.findChild(17);
				stageMark3.checked = true;
			}
		}
	}

	/**
	 * Loads container 50 and takes its layout 50 as the panel; from then on, tick also updates the
	 * container.
	 */
	public final void startAnim() {
		this.anim = this.game.createContainer();
		this.anim.load(50, -1);
		this.initPanel(this.anim.getLayout(50));
	}
}
