/*
 * List tile bound to one FightRecord and to the FightScene that owns it. It keeps its layout on
 * page 1, takes its size from that layout in setLayout and copies its own size back before
 * painting. onShow builds the summary text for child 12 and shows either button 10 or label 8.
 * update acts only on clicked actions and stores the record in csFight before opening the dialog
 * or sending the report request. createCopy clones the layout and shares the handler, so every
 * copy reports to the same FightScene.
 */
package brinetec.fight;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.csfight.FightRecord;
import brinetec.csfight.FightText;
import brinetec.data.DataNode;
import brinetec.messaging.MessageSender;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * List tile for one FightRecord; action 10 opens a battle confirmation and action 12 requests the
 * fight report.
 */
public final class VillageActionScene extends Tile {

	public Container scene;
	public FightScene handler;
	public Layout layout;
	public FightRecord info;
	public CardSprite detailLabel;
	public Label rightButton;
	public Button leftButton;

	public VillageActionScene() {
		// Holds the shared null element until a handler is assigned; createCopy passes the
		// assigned handler on to each copy.
		this.handler = (FightScene) VillageActionScene.nullElement;
	}

	@Override
	public final Rect getRect(final int id) {
		return null;
	}

	@Override
	public final View2 findView(final TextString text, final boolean unused) {
		return Scene.findViewDefault(this, text, unused);
	}

	@Override
	public final void dispose() {
		if(this.scene != null)
			this.scene.release();

		Scene.disposeDefault(this);
	}

	@Override
	public final void setData(Element _data) {
		// Data must be a FightRecord; any other type fails the cast.
		this.info = (FightRecord) _data;
	}

	@Override
	public final void draw(Canvas2 c) {
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		// In this direction the tile size wins, whereas setLayout copied the layout size into the
		// tile.
		this.layout.width = (short) this.width;
		this.layout.height = (short) this.height;
		this.layout.transform = Canvas2.transformOf(this.alpha, this.parentAlpha);
		this.layout.paint(c);
	}

	@Override
	public final void drawExtra(Canvas2 c, int x, int y) {

	}

	public final void setLayout(Layout _layout) {
		// Initialize layout
		this.layout = _layout;

		// Design
		this.layout.page = 1;
		this.layout.rebuild();

		// Bound
		this.width = this.layout.width;
		this.height = this.layout.height;
	}

	@Override
	public final void handleEvent(Event _evt) {
		View2.handleEventDefault(this, _evt);
	}

	@Override
	public final void onChildPressed(View2 obj, Event e) {
		Scene.childPressedDefault(this, obj, e);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);

		final int action_id = this.layout.pollAction();
		// Actions count only in a frame where a click is registered; pollAction still runs on
		// every frame.
		if(InputState.isClicked()) {
			switch(action_id) {
			case 10:
				{
					FightScene self = this.handler;
					FightRecord fight = this.info;
					self.game.sound.playEffect(0);
					// The chosen record goes into the shared csFight state before any dialog
					// opens.
					self.game.csFight.fightRecord = fight;

					DialogWindow dialog = new DialogWindow();
					FightCallback callback = new FightCallback();
					callback.setup(self, 4);
					TextString title = FightText.getText(1136535);
					TextString contents = new TextString();

					boolean canBattle = true;
					// With no attempts left, the cost text comes first. For example, with cost 50
					// and amountOf(0) at 30, text 1136532 is appended, a popup is shown and the
					// battle is blocked; at 80 the text ends with "？|" instead.
					if(self.page.leftTimes <= 0) {
						TextString text = FightText.getText(1136536);
						TextString weight = TextString.ofInt(self.cost);
						text = text.replaceAll(self.game.placeholder0, weight);

						int money = self.game.playerData.attributes.amountOf(0);
						if(self.cost > money) {
							text = text.append2(FightText.getText(1136532));
							CardPopup prompt = new CardPopup();
							prompt.showVariant(text, 6, 1, null);
							canBattle = false;
						} else {
							text = text.appendString("？|");
						}
						contents = text;
					}

					{
						// The reward line is always appended, after any cost text, with the
						// record's money and reputation.
						TextString text = FightText.getText(1136533);
						TextString param0 = TextString.ofInt(fight.money);
						TextString param1 = TextString.ofInt(fight.reputation);
						text = text.replaceAll(self.game.placeholder0, param0);
						text = text.replaceAll(self.game.placeholder1, param1);
						contents = contents.append2(text);
					}

					if(canBattle) {
						// Only a battle the player can pay for gets the cancel option and the
						// callback; otherwise the dialog just shows the text.
						dialog.showWithCancel(title, contents, 3, callback, null);
					} else {
						dialog.show(title, contents, 3, null);
					}
				}
				break;

			case 12:
				{
					FightScene self = this.handler;
					FightRecord fight = this.info;

					self.game.csFight.fightRecord = fight;
					ResponseHandler resp = new ResponseHandler();
					resp.owner = self;

					MessageSender packer = self.game.mapNodes.messageSender;
					int targetId = fight.id;
					GameState2 state = GameState2.getInstance();
					TextString PROTO = new TextString("villagecp");
					TextString METHOD = new TextString("csfight");
					TextString CMD = new TextString("getReport");
					DataNode reqProto = new DataNode();
					TextString ID = new TextString();
					ID.setValue("Id");
					// The request body carries only the record id under the key Id; resp has this
					// FightScene as its owner.
					reqProto.putInt(ID, targetId);

					GameState gs = GameState.getInstance();

					state.mapNodes.sendRequest(gs.serverHost, PROTO, METHOD, CMD,
							9507, reqProto, false, true, true, resp);
				}
				break;
			}
		}

		Scene.endUpdate(this);
	}

	@Override
	public final void onChildReleased(final View2 obj, final Event e) {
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
		VillageActionScene shape = new VillageActionScene();
		shape.setLayout(layout);
		shape.handler = this.handler;
		return shape;
	}

	@Override
	public final void onHide() {
		this.shown = false;
	}

	@Override
	public final void onShow() {
		this.shown = true;

		// Text label
		this.layout.page = 1;
		this.layout.rebuild();
		// Child 12 is looked up after the rebuild so that it belongs to the page just rebuilt.
		this.detailLabel = (CardSprite) this.layout.findChild(12);
		{
			CardSprite label = this.detailLabel;
			FightRecord fight = this.info;
			TextString shape = FightText.getText(1136538);
			TextString tip = new TextString();
			tip = tip.append2(fight.fightUserName).append2(shape);
			tip = tip.appendString("|");

			boolean visible = false;
			TextString stretch = new TextString();

			// Each loss is shown as an amount followed by a unit text. For example, lostMoney 200
			// and lostReputation 15 give 200, text 922044, "，", 15, text 922076; a value of zero
			// or below is skipped.
			if(fight.lostMoney > 0) {
				int anchor = fight.lostMoney;
				TextString target = TextTable.getTextByIndex(922044);
				stretch = stretch.appendInt(anchor);
				stretch = stretch.append2(target);
				visible = true;
			}

			if(fight.lostReputation > 0) {
				if(visible) {
					stretch = stretch.appendString("，");
				}

				TextString target = TextTable.getTextByIndex(922076);
				stretch = stretch.appendInt(fight.lostReputation);
				stretch = stretch.append2(target);
				visible = true;
			}

			{
				TextString append = FightText.getText(1136539);
				// When no loss was listed, text 1136540 takes the place of the whole loss section.
				if(visible) {
					tip = tip.append2(append);
					tip = tip.append2(stretch);
				} else {
					append = FightText.getText(1136540);
					tip = tip.append2(append);
				}
			}
			
			label.text = tip;
		}
		{
			// Decide buttons
			this.leftButton = (Button) this.layout.findChild(10);
			this.rightButton = (Label) this.layout.findChild(8);
			// revenged 0 shows button 10; any other value hides it and shows label 8.
			if(this.info.revenged == 0) {
				this.leftButton.visible = true;
				this.rightButton.visible = false;
			} else {
				this.leftButton.visible = false;
				this.rightButton.visible = true;
			}
		}
	}

}
