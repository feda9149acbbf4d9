/*
 * List tile for one FightEnemy, laid out on page 2. onShow fills the avatar, level, name, money
 * and stone labels from the enemy and shows one of two layers by index parity. update passes a
 * clicked action 3 to the owning FightScene's startBattle. As in the record tile, setLayout sizes
 * the tile from the layout and createCopy shares the handler.
 */
package brinetec.fight;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.csfight.FightEnemy;
import brinetec.avatar.AvatarLoadTask;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

public final class VillageEntryScene extends Tile {

	public Container scene;
	public FightScene handler;
	public Layout layout;
	public FightEnemy info;
	public Banner nameLabel;
	public Layer leftButton, rightButton;

	public VillageEntryScene() {
		// Holds the shared null element until a handler is assigned; createCopy passes the
		// assigned handler on to each copy.
		this.handler = (FightScene) VillageEntryScene.nullElement;
	}

	@Override
	public final Rect getRect(int _id) {
		return null;
	}

	@Override
	public final View2 findView(TextString _text, boolean _flag) {
		return Scene.findViewDefault(this, _text, _flag);
	}

	@Override
	public final void dispose() {
		// Scene
		if(this.scene != null)
			this.scene.release();

		Scene.disposeDefault(this);
	}

	@Override
	public final void setData(Element _data) {
		this.info = (FightEnemy) _data;
	}

	@Override
	public final void draw(Canvas2 c) {
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.transform = Canvas2.transformOf(this.alpha, this.parentAlpha);
		this.layout.paint(c);
	}

	@Override
	public final void drawExtra(Canvas2 c, int _x, int _y) {
		
	}

	public final void setLayout(Layout _layout) {
		// Initialize layout
		this.layout = _layout;

		// Design
		this.layout.page = 2;
		this.layout.rebuild();

		// Sub-objects
		this.nameLabel = (Banner) this.layout.findChild(9);
		this.leftButton = (Layer) this.layout.findChild(1);
		this.rightButton = (Layer) this.layout.findChild(4);

		// Bound
		this.width = this.layout.width;
		this.height = this.layout.height;
	}

	@Override
	public final void handleEvent(Event _evt) {
		View2.handleEventDefault(this, _evt);
	}

	@Override
	public final void onChildPressed(View2 o, Event e) {
		Scene.childPressedDefault(this, o, e);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);

		final int action_id = this.layout.pollAction();
		// Only clicked actions count; action 3 starts a battle against this tile's enemy, and
		// other ids are ignored.
		if(InputState.isClicked()) {
			switch(action_id) {
			case 3:
				{
					if(this.handler != null)
						this.handler.startBattle(this.info);
				}
				break;
			}
		}

		Scene.endUpdate(this);
	}

	@Override
	public final void onChildReleased(View2 obj, Event e) {
		Scene.childReleasedDefault(this, obj, e);
	}

	@Override
	public final boolean isActive() {
		return View2.isActiveDefault(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Element getData() {
		return this.info;
	}

	@Override
	public final Tile createCopy() {
		Layout layout = this.layout.duplicate();
		VillageEntryScene copy = new VillageEntryScene();
		copy.setLayout(layout);
		copy.handler = this.handler;
		return copy;
	}

	@Override
	public final void onHide() {
		this.shown = false;
	}

	@Override
	public final void onShow() {
		this.shown = true;

		// Set the text label
		this.layout.page = 2;
		this.layout.rebuild();
		this.nameLabel = (Banner) this.layout.findChild(9);
		this.leftButton = (Layer) this.layout.findChild(1);
		this.rightButton = (Layer) this.layout.findChild(4);

		// Loading starts with the label's current image, which is then replaced by whatever
		// process returns.
		AvatarLoadTask avatarTask = this.game.formationData.loadAvatar(this.info.avatar, this.nameLabel.image);
		this.nameLabel.image = avatarTask.process();
		{
			// Level
			((Label) this.layout.findChild(7)).text = new TextString("Lv.").appendInt(this.info.level);
			((Label) this.layout.findChild(2)).text = this.info.userName;
		}

		// Buttons
		if(this.info.index % 2 == 0) {
			this.leftButton.visible = true;
			this.rightButton.visible = false;
		} else {
			this.leftButton.visible = false;
			this.rightButton.visible = true;
		}

		// Money & Value
		Label moneyLbl = (Label) this.layout.findChild(32);
		moneyLbl.text = TextTable.getTextByIndex(922044);
		moneyLbl.text = moneyLbl.text.appendString(" ");
		// Amounts from 10000 up are shown in whole units of 10000 followed by text 922092, with
		// the remainder dropped: 25999 shows 2, while 9999 shows as is.
		if(this.info.money < 10000) {
			moneyLbl.text = moneyLbl.text.appendInt(this.info.money);
		} else {
			TextString unitText = TextTable.getTextByIndex(922092);
			int unitForm = this.info.money / 10000;
			moneyLbl.text = moneyLbl.text.appendInt(unitForm);
			moneyLbl.text = moneyLbl.text.append2(unitText);
		}

		Label stoneLbl = (Label) this.layout.findChild(31);
		stoneLbl.text = TextTable.getTextByIndex(922076);
		stoneLbl.text = stoneLbl.text.appendString(" ");
		// Stone is always shown as the raw count, with no unit scaling.
		stoneLbl.text = stoneLbl.text.appendInt(this.info.exStone);
	}

}
