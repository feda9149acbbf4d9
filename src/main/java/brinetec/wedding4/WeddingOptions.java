/*
 * Shows one wedding from the list as a row. setData stores its RingEntry, onShow fetches the row's
 * widgets from layout page 8, and each update refreshes them from the entry and acts on clicks.
 * When the player meets lifeSkillState.requiredLevel, the attend button sends an attend request
 * through WeddingCancelHandler; otherwise a popup appears. The view button closes the list and
 * opens the wedding screen for this entry. bind must run before drawing, and onShow before update,
 * since update writes to the fetched widgets.
 */
package brinetec.wedding4;

import brinetec.wedding2.WeddingApi;
import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.marriage.Marriage;
import brinetec.marriage.RingEntry;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/** List entry for one wedding, with attend and view actions. */
public final class WeddingOptions extends Tile {
	public Container scene;
	public Layout sceneData;
	public RingEntry ring;
	public Button optionA;
	public Button optionB;
	public Button optionC;
	public CardSprite keyQueue;
	public Button hint;
	public Label choice;
	public WeddingSetup setup = (WeddingSetup) WeddingOptions.nullElement;

	@Override
	public Rect getRegion(int id) {
		return null;
	}

	@Override
	public View2 findChild(TextString childName, boolean recursive) {
		return Scene.findChildOf(this, childName, recursive);
	}

	@Override
	public void dispose() {
		if (scene != null) {
			scene.release();
		}
		Scene.disposeChildren(this);
	}

	public void bind(WeddingSetup setup1, Layout node) {
		this.setup = setup1;
		sceneData = node;
		// measure gives the layout its natural size, which becomes the row's size; copies from
		// createCopy are measured again here.
		sceneData.page = 8;
		sceneData.measure();
		width = sceneData.width;
		height = sceneData.height;
	}

	@Override
	public void setData(Element data) {
		ring = (RingEntry) data;
	}

	@Override
	public void draw(Canvas2 c1) {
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

		// Exactly one of the three option buttons shows for wSize 0, 1 or 2; any other value
		// leaves their visibility as it was.
		switch (ring.wSize) {
			case 0: {
				optionA.visible = true;
				optionB.visible = false;
				optionC.visible = false;
				break;
			}

			case 1: {
				optionA.visible = false;
				optionB.visible = true;
				optionC.visible = false;
				break;
			}

			case 2: {
				optionA.visible = false;
				optionB.visible = false;
				optionC.visible = true;
				break;
			}

			default:
				break;
		}

		DateTime time1 = Marriage.createRingInfo(ring.wsTime);
		DateTime time2 = Marriage.createRingInfo(ring.weTime);
		TextString text1 = time1.format();
		TextString text2 = time2.format();
		// Row text has the form name1&name2|start~end, with both times formatted from wsTime and
		// weTime.
		TextString combined = ring.userName1.append("&").append(ring.userName2).append("|").append(text1).append("~").append(text2);
		keyQueue.text = combined;
		hint.visible = false;
		choice.visible = false;

		// The attend button and its label show only for an unmarked wedding in which the player is
		// neither user.
		if (!ring.mark && ring.userId1 != game.playerData.uid && ring.userId2 != game.playerData.uid) {
			hint.visible = true;
			choice.visible = true;
		}

		switch (sceneData.pollClicked()) {
			// 27 is the id under which the hint button is fetched in onShow.
			case 27: {
				if (game.playerData.getLevel() >= game.lifeSkillState.requiredLevel) {
					WeddingCancelHandler cancel = new WeddingCancelHandler();
					WeddingSetup setup1 = setup;
					int targetId = ring.chatId;
					// The handler gets this list as setup so its reply can reach the game state
					// through setup.game.
					cancel.setup = setup1;
					cancel.targetIndex = targetId;
					WeddingApi weddingApi = game.mapNodes.weddingApi;
					WeddingApi.requestPartakeWedding(ring.chatId, cancel);
				} else {
					CardPopup popup = new CardPopup();
					popup.show(TextTable.get(922066), 6, 1, null);
				}
				break;
			}

			case 28: {
				// showDialog fades the list out and removes it before the wedding screen is
				// requested.
				setup.showDialog();
				WeddingScreen.requestCeremony(ring.chatId);
				break;
			}

			default:
				break;
		}

		Scene.endUpdate(this);
	}

	@Override
	public void onChildRelease(View2 c1, Event event) {
		Scene.forwardRelease(this, c1, event);
	}

	@Override
	public boolean isLoaded() {
		return View2.checkLoaded(this);
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public Element getData() {
		return ring;
	}

	@Override
	public Tile createCopy() {
		// The copy shares the same WeddingSetup but gets no container of its own, so its dispose
		// skips release.
		Layout copyNode = sceneData.copy();
		WeddingOptions copy = new WeddingOptions();
		copy.bind(setup, copyNode);
		return copy;
	}

	@Override
	public void onHide() {
		visible = false;
	}

	@Override
	public void onShow() {
		visible = true;
		optionA = (Button) sceneData.getWidget(30);
		optionB = (Button) sceneData.getWidget(31);
		optionC = (Button) sceneData.getWidget(32);
		keyQueue = (CardSprite) sceneData.getWidget(29);
		hint = (Button) sceneData.getWidget(27);
		choice = (Label) sceneData.getWidget(33);
	}
}
