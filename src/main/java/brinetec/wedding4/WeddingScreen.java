/*
 * Shows one wedding. On the first update it builds page 9 of layout 159 and two scroll lists for
 * blessings and gifts, then sends a wedding info request for params.type; WeddingHandler answers
 * by filling the labels and lists and setting active. While active, update re-sends that request
 * every delayFrames ticks when input is idle and lets the player attend through the indicator
 * button, and draw shows the background and the layout. setParams must be called before the first
 * update, which reads params; requestCeremony opens the screen and does this.
 */
package brinetec.wedding4;

import brinetec.graphics.Board;
import brinetec.wedding2.WeddingApi;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.marriage.RingEntry;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Wedding ceremony subscreen.
 */
public final class WeddingScreen extends brinetec.scene6.Scene {
	/**
	 * Blessing and gift lines shown by the backdrop and overlay lists; WeddingHandler clears and
	 * refills both.
	 */
	public ObjectList pendingEvents = null;
	public ObjectList pendingBlocks = null;
	public Layout sceneTable;
	public Container scene;
	public Board sceneContext = null;
	public ImageBox titleBox;
	public ImageBox subtitleBox;
	public Label nameLabel;
	public Label dateLabel;
	public Label groomLabel;
	public Label brideLabel;
	public Label venueLabel;
	public Button indicator;
	public CardSprite portrait;
	public boolean active;
	/**
	 * Ticks between info polls, counted on game.calendarEnd.now(); set to 15 on the first update.
	 */
	public int delayFrames;
	public int nextTick;
	public SnapScrollArea backdrop;
	public SnapScrollArea overlay;
	public WeddingParams params;
	public boolean initialized;

	public WeddingScreen() {
		pendingEvents = new ObjectList();
		pendingBlocks = new ObjectList();
		// WeddingHandler finds the screen under this name.
		name = new TextString("Subscreen_Wedding");
	}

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
		scene.release();
		Scene.disposeChildren(this);
		// Pops the tile layer that the first update pushed.
		game.tileLayer.popLayer();
	}

	@Override
	public boolean showRefreshButton() { return false; }

	/**
	 * The home button appears only after a successful info reply sets active.
	 */
	@Override
	public boolean showHomeButton() { return active; }

	@Override
	public boolean showBackButton() { return false; }

	@Override
	public boolean isFinished() { return false; }

	@Override
	public void reset() {}

	@Override
	public int getNextSceneId() { return 4; }

	@Override
	public void setTexture(Element data) {
		params = (WeddingParams) data;
	}

	/** requestCeremony hands the params on under this name. */
	@Override
	public void setParams(Element data) {
		setTexture(data);
	}

	@Override
	public void onTouch(Event event) {
		View2.handleTouch(this, event);
	}

	@Override
	public void onChildPress(View2 child, Event event) {
		Scene.forwardPress(this, child, event);
	}

	@Override
	public void onChildRelease(View2 child, Event event) {
		Scene.forwardRelease(this, child, event);
	}

	@Override
	public boolean isLoaded() {
		return View2.checkLoaded(this);
	}

	@Override
	public void update() {
		if (!initialized) {
			initialized = true;
			delayFrames = 15;
			// Starting nextTick at now lets the poll fire as soon as the clock moves past it, once
			// the screen is active.
			nextTick = game.calendarEnd.now();
			game.tileLayer.pushLayer();
			scene = game.createContainer();
			TextString bgName = new TextString("bg_jiehun");

			sceneContext = game.tileLayer.getDesc(bgName, null);

			scene.load(159, -1);
			sceneTable = scene.getLayout(159);
			sceneTable.page = 9;
			sceneTable.width = (short) this.width;
			sceneTable.height = (short) this.height;
			groomLabel = (Label) sceneTable.getWidget(39);
			brideLabel = (Label) sceneTable.getWidget(40);
			venueLabel = (Label) sceneTable.getWidget(38);
			indicator = (Button) sceneTable.getWidget(35);
			portrait = (CardSprite) sceneTable.getWidget(36);
			titleBox = (ImageBox) sceneTable.getWidget(47);
			subtitleBox = (ImageBox) sceneTable.getWidget(48);
			nameLabel = (Label) sceneTable.getWidget(49);
			dateLabel = (Label) sceneTable.getWidget(50);
			Rect backdropRect = sceneTable.getRect(41);

			// Each list gets a WeddingBackdrop as its row template, sized to the layout rect (41
			// or 42) that the list occupies.
			WeddingBackdrop backdropNode = new WeddingBackdrop();
			backdropNode.setSize(backdropRect.width, backdropRect.height);
			backdrop = new SnapScrollArea();
			SnapScrollArea.init(backdrop, false, pendingEvents, backdropNode, null);
			View2.setBounds(backdrop, backdropRect.x, backdropRect.y, backdropRect.width, backdropRect.height);
			Scene.addChild(this, backdrop, null);
			Rect overlayRect = sceneTable.getRect(42);
			WeddingBackdrop overlayNode = new WeddingBackdrop();
			overlayNode.setSize(overlayRect.width, overlayRect.height);
			overlay = new SnapScrollArea();
			SnapScrollArea.init(overlay, false, pendingBlocks, overlayNode, null);
			View2.setBounds(overlay, overlayRect.x, overlayRect.y, overlayRect.width, overlayRect.height);
			Scene.addChild(this, overlay, null);
			WeddingHandler handler = new WeddingHandler();
			// params.isOwn travels as retry, which picks the failure dialog in WeddingHandler.
			handler.setTarget(params.type, params.isOwn);
			WeddingApi weddingApi = game.mapNodes.weddingApi;
			WeddingApi.requestWedding(params.type, handler);
		}

		Scene.beginUpdate(this);

		// Polling and clicks run only while active and while mainSceneLayer reports not loaded.
		if (!View2.checkLoaded(game.mainSceneLayer) && active) {
			if (InputState.isIdle()) {
				int nowTick = game.calendarEnd.now();

				// The comparison is strict: with nextTick 100, now 100 sends nothing, and now 101
				// sends a request and sets nextTick to 116.
				if (nextTick < nowTick) {
					WeddingHandler handler = new WeddingHandler();
					handler.setTarget(params.type, params.isOwn);
					WeddingApi weddingApi = game.mapNodes.weddingApi;
					WeddingApi.requestWedding(params.type, handler);
					nextTick = nowTick + delayFrames;
				}
			}

			indicator.visible = false;
			portrait.visible = false;
			// For the player's own couple requestCeremony leaves partner null, so the attend
			// button and portrait stay hidden.
			if (params.partner != null && !params.partner.mark && params.partner.userId1 != game.playerData.uid && params.partner.userId2 != game.playerData.uid) {
				indicator.visible = true;
				portrait.visible = true;
			}

			switch (sceneTable.pollClicked()) {
				case 35: {
					if (game.playerData.getLevel() >= game.lifeSkillState.requiredLevel) {
						WeddingHandler handler = new WeddingHandler();
						// Attends the wedding in lifeSkillState.entry, not params.type;
						// players below minLevel get a popup instead.
						handler.setTarget(game.lifeSkillState.entry.coupleId, params.isOwn);
						WeddingApi weddingApi = game.mapNodes.weddingApi;
						WeddingApi.requestPartakeWedding(game.lifeSkillState.entry.coupleId, handler);
					} else {
						CardPopup popup = new CardPopup();
						popup.show(TextTable.get(922066), 6, 1, null);
					}
					break;
				}
				default:
					break;
			}
		}

		Scene.endUpdate(this);
	}

	@Override
	public void draw(Canvas2 c1) {
		if (!initialized) {
			return;
		}

		if (active) {
			// The background board is drawn only after its resource is ready; until then only the
			// layout and children appear.
			if (sceneContext != null && sceneContext.resource.isReady()) {
				// A scale of 10000 is taken as unscaled, so the board is fitted once to the screen
				// height: a height of 720 over a bounds height of 960 gives 7500.
				if (sceneContext.scaleX == 10000) {
					sceneContext.scaleX = sceneContext.scaleY = this.height * 10000 / sceneContext.bounds.height;
				}

				int cx = this.width / 2;
				int cy = this.height / 2;
				sceneContext.draw(c1, cx, cy);
			}

			sceneTable.x = (short) View2.getAbsoluteX(this);
			sceneTable.y = (short) View2.getAbsoluteY(this);
			sceneTable.size = Canvas2.clipFor(screenWidth, screenHeight);
			sceneTable.draw(c1);
		}

		// The children, which are the two lists, are drawn after initialization even while
		// inactive.
		Scene.drawChildren(this, c1);
	}

	@Override
	public Element getTexture() {
		return params;
	}

	/**
	 * Opens the wedding dialog for the given wedding; unless it is the player's own couple's,
	 * only when a ring record for it is cached.
	 */
	public static void requestCeremony(int targetId) {
		GameState2 gameState = GameState2.getInstance();
		WeddingParams params = new WeddingParams();
		params.type = targetId;
		params.isOwn = MathUtil.isEqual(targetId, gameState.lifeSkillState.couple.coupleId);
		if (params.isOwn) {
			params.partner = null;
			gameState.lifeSkillState.entry = null;
			// Scene 48 is created and given params before its first update reads them.
			gameState.dialogLayer.createScene(48, 1, false).setParams(params);
		} else {
			// Ring records are keyed by the text of targetId followed by the player uid; with no
			// record, nothing opens.
			TextString key = TextString.valueOf(targetId).append(gameState.playerData.uid);
			if (gameState.lifeSkillState.ringRecords.containsKey(key)) {
				// entry is cleared before opening, so no earlier wedding's data is read until
				// it is set again.
				gameState.lifeSkillState.entry = null;
				params.partner = (RingEntry) gameState.lifeSkillState.ringRecords.get(key);
				gameState.dialogLayer.createScene(48, 1, false).setParams(params);
			}
		}
	}
}
