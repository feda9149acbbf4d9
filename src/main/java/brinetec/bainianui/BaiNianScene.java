/*
 * Runs the bainian page, a scene built from form 164 whose update loop is a small state machine
 * driven by nextState. State 0 sends the getBNInfo request, and its handler fills the player list
 * and sets nextState to 1. In state 1 the counters are written, and the buttons for claiming the
 * hongbao reward, closing the page and showing the rules are polled every frame. When the event
 * window ends, the scene moves to state 2, which closes it. draw rewrites the header and the two
 * countdown labels from residenceState each frame. The constructor pushes a tile layer that
 * dispose pops, and loadScene must run before the first draw because it creates mainLayout and the
 * labels.
 */
package brinetec.bainianui;

import brinetec.bainian.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// 百年页场景（Scene 子类）
public final class BaiNianScene extends Scene {
	// fields
	public Layout mainLayout;					// 百年页FormFile布局句柄
	/**
	 * If set, this callback is fired with null on dispose; loadScene clears it.
	 */
	public Listener pendingCallback;
	public ElasticScrollArea dialog;            // 玩家列表
	/**
	 * This is the rectangle of control 79, captured in loadScene and used by the response handler
	 * to place the list.
	 */
	public Rect bounds;					// 玩家列表区域（控件 79）
	public Label headerLabel;
	public Label hbCountLabel;
	public Label bnCountLabel;
	public Container screenManager;

	public BaiNianScene() {
		GameState2 gameState = GameState2.getInstance();
		// Paired with popLayer in dispose; each scene must be disposed exactly once to keep the
		// layer stack balanced.
		gameState.tileLayer.pushLayer();
		this.screenManager = gameState.createContainer();
		this.name = gameState.bainianFormName;
	}

	@Override
	public final Rect getControlBounds(int id) {
		return mainLayout.getBounds(id);
	}

	@Override
	public final View2 findView(TextString name, boolean recursive) {
		return null;
	}

	@Override
	public final void dispose() {
		if (this.pendingCallback != null) {
			// The callback runs before release, while the container and the layer are still in
			// place.
			this.pendingCallback.onAction(null);
		}
		this.screenManager.release();
		Scene.disposeDefault(this);
		Game.tileLayer.popLayer();
	}

	@Override
	public final void draw(Canvas2 canvas) {
		// push bounds
		this.mainLayout.x = (short)View2.screenX(this);
		this.mainLayout.y = (short)View2.screenY(this);
		this.mainLayout.alpha = Canvas2.mixAlpha(this.parentAlpha, this.alpha);

		// today comes from the shared calendar and is compared with the window bounds in the same
		// units.
		int today = Game.calendarEnd.getToday();

		TextString titleText = TextLookup.getText(953176);
		// Header text 953176 shows hbCount in place of placeholder0.
		TextString residenceName = TextString.ofInt(Game.residenceState.hbCount);
		TextString titleResult = titleText.replaceAll(Game.placeholder0, residenceName);
		this.headerLabel.text = titleResult;

		// The countdown is clamped at 0. With secondWindowStart 100 and today 90, it shows 10
		// through formatTime; from day 100 on, text 953182 replaces it.
		int remaining = MathUtil.max(0, Game.residenceState.secondWindowStart - today);
		if (remaining > 0) {
			TextString timeText = TextString.formatTime(remaining, 1, 3);
			TextString hbText = TextLookup.getText(953178).replaceAll(Game.placeholder0, timeText);
			this.hbCountLabel.text = hbText;
		} else {
			this.hbCountLabel.text = TextLookup.getText(953182);
		}
		// The time left until windowEnd is clamped the same way and becomes 0 once that day is
		// reached.
		TextString remaining2 = TextString.formatTime(MathUtil.max(0, Game.residenceState.windowEnd - today), 1, 3);
		TextString bnText = TextLookup.getText(953179).replaceAll(Game.placeholder0, remaining2);
		this.bnCountLabel.text = bnText;

		// The form is drawn before the default child pass, so the player list added as a child
		// appears over it.
		this.mainLayout.draw(canvas);
		Scene.drawDefault(this, canvas);
	}

	@Override
	public final void handleEvent(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void addChild(View2 view, Event event) {
		Scene.addChildDefault(this, view, event);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);
		// A pending nextState is applied once at the start of update and then reset to -1, so each
		// state's entry work runs a single time.
		if (this.nextState != -1) {
			this.state = this.nextState;
			this.nextState = -1;
			switch (this.state) {
				case 0: {  // 请求 getBNInfo
					BaiNianResponseHandler action = new BaiNianResponseHandler();
					action.scene = this;
					GameState2 gameState = GameState2.getInstance();
					TextString tsActivityName = new TextString("villagecp");
					TextString tsVtName = new TextString("bainian");
					TextString tsTaskName = new TextString("getBNInfo");
					DataNode data = new DataNode();
					GameState gs = GameState.getInstance();
					// The reply reaches the handler, which builds the list and sets nextState to
					// 1.
					gameState.mapNodes.sendRequest(gs.serverHost, tsActivityName, tsVtName, tsTaskName, 10400, data, false, true, true, action);
					break;
				}
				case 1: {
					// Control 4's visibility follows whether beUserList has entries.
					this.mainLayout.getControl(4).visible = MathUtil.isGreater(Game.residenceState.beUserList.size(), 0);
					Label dateLabel = (Label) this.mainLayout.getControl(7);
					TextString dateText = TextLookup.getText(953180);
					TextString windowStart = TextString.ofInt(Game.residenceState.bnLeftTimes);
					// Text 953180 takes bnLeftTimes at placeholder3 and extraCount at
					// placeholder4.
					dateText = dateText.replaceAll(Game.placeholder3, windowStart);
					TextString windowEnd = TextString.ofInt(Game.residenceState.extraCount);
					dateLabel.text = dateText.replaceAll(Game.placeholder4, windowEnd);
					break;
				}
				case 2: {
					this.openDialog();
					break;
				}
			}
		}

		switch (this.state) {
			case 1: {  // 按钮交互
				// This is checked each frame in state 1. Once today passes windowEnd, the next
				// update enters state 2 and closes the scene.
				if (Game.residenceState.isAfterWindow()) {
					this.nextState = 2;
				} else {
					switch (this.mainLayout.getClickedId()) {
						case 3: {
							// When hbCount is 0, a tip dialog is shown instead and no getHBReward
							// call is sent.
							if (Game.residenceState.hbCount == 0) {
								TextString title = Game.netRequest.commonTexts.tipTitle;
								TextString msg = TextLookup.getText(953175);
								(new DialogWindow()).show(title, msg, 6, null);
							} else {
								Game.sound.playEffect(0);

								BaiNianResponseHandler handler = new BaiNianResponseHandler();
								handler.scene = this;

								GameState2 gameState = GameState2.getInstance();
								TextString tsActivityName = new TextString("villagecp");
								TextString tsVtName = new TextString("bainian");
								TextString tsTaskName = new TextString("getHBReward");
								DataNode data = new DataNode();
								GameState gs = GameState.getInstance();
								// The reply comes back to the handler as code 10402, which shows
								// the reward summary.
								gameState.mapNodes.sendRequest(gs.serverHost, tsActivityName, tsVtName, tsTaskName, 10402, data, true, true, true, handler);
							}
							break;
						}
						case 34: {
							Game.sound.playEffect(0);
							this.openDialog();
							break;
						}
						case 35: {
							TextString infoText = TextLookup.getText(953181);
							TextString title = Game.netRequest.commonTexts.infoTitle;
							// Rules text 953181 takes the three window dates through placeholders
							// 0 to 2, then bnLeftTimes and extraCount through placeholders 3 and
							// 4.
							TextString residenceName = GameState2.formatShortDate(Game.residenceState.windowStart);
							infoText = infoText.replaceAll(Game.placeholder0, residenceName);
							residenceName = GameState2.formatShortDate(Game.residenceState.secondWindowStart);
							infoText = infoText.replaceAll(Game.placeholder1, residenceName);
							residenceName = GameState2.formatShortDate(Game.residenceState.windowEnd);
							infoText = infoText.replaceAll(Game.placeholder2, residenceName);
							residenceName = TextString.ofInt(Game.residenceState.bnLeftTimes);
							infoText = infoText.replaceAll(Game.placeholder3, residenceName);
							residenceName = TextString.ofInt(Game.residenceState.extraCount);
							infoText = infoText.replaceAll(Game.placeholder4, residenceName);
							(new DialogWindow()).show(title, infoText, 6, null);
							break;
						}
					}
				}
				break;
			}
		}
		Scene.endUpdate(this);
	}

	@Override
	public final void removeChild(View2 view, Event event) {
		Scene.removeChildDefault(this, view, event);
	}

	@Override
	public final boolean isVisible() {
		return View2.checkVisible(this);
	}

	// 加载百年页 FormFile 并启动淡入
	public final void loadScene() {
		this.pendingCallback = null;
		// 加载 FormFile[164]
		this.screenManager.loadForm(164, -1);
		// 获取 FormFile[164] 布局句柄
		this.mainLayout = this.screenManager.getLayout(164);
		// Page 0 is the page layout stretched to the scene size; the card tiles reuse the same
		// form on page 2.
		this.mainLayout.page = 0;
		this.mainLayout.setBounds(0, 0, this.width, this.height);
		this.headerLabel = (Label) this.mainLayout.getControl(2);
		this.hbCountLabel = (Label) this.mainLayout.getControl(6);
		this.bnCountLabel = (Label) this.mainLayout.getControl(5);

		Transition transition = new Transition();
		// Fades the scene in from alpha 0 to 255.
		Transition.init(transition, this, false, 6, 0, 255);
		View2.startTransition(this, transition, 0, 0, this.width, this.height);
		// This is read after setBounds, so the rectangle reflects the full-size layout.
		this.bounds = this.mainLayout.getBounds(79);
	}

	// 以 255 -> 0 的过渡交给 director 处理
	public final void openDialog() {
		Transition transition = new Transition();
		// Fades from alpha 255 to 0 and asks the parent to close this scene; the callers here use
		// it to leave the page.
		Transition.init(transition, this, true, 6, 255, 0);
		this.parent.closeScene(this, transition);
	}
}
