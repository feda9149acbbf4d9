/*
 * Builds a single child scene the first time update runs, then passes each frame, draw, event and
 * release to static Scene and View2 helpers. The started flag makes the one-time work happen once.
 * That work is starting the tile layer, stopping sound, resetting the GameState path to an empty
 * string, creating the child and dispatching it. Only after that do Scene.update and
 * Scene.finishUpdate run for the frame. release tells the tile layer after Scene.release, pairing
 * with the onStart call. The remaining overrides return fixed values: no cell, no texture, no
 * buttons, next scene id -1 and never finished.
 */
package brinetec.gameflow;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.confirm.ConfirmScene;
import brinetec.enter.EnterScene;
import brinetec.portal.enter.EnterPortalScene;
import brinetec.portal.fast.FastPortalScene;
import brinetec.findback.FindbackScene;
import brinetec.intro2.IntroScene;
import brinetec.loading.LoadingScene;
import brinetec.menu3.MenuScene;
import brinetec.result.ResultScene;
import brinetec.resume.ResumeScene;
import brinetec.portal.retry.RetryPortalScene;
import brinetec.stage4.Stage;
import brinetec.stage1.Stage1Screen;
import brinetec.stage22.Stage2;
import brinetec.stage23.Stage2Screen;
import brinetec.stage32.Stage3;
import brinetec.stage33.Stage3Screen;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.widget.Button;

/**
 * Root scene that, on its first update, builds one child scene chosen by game.platformId and
 * then hands every frame to the shared Scene helpers.
 */
public final class SceneRouter extends brinetec.scene6.Scene {
	/**
	 * It is set at the very start of the first update, before any setup, so later frames skip
	 * child creation.
	 */
	public boolean started;

	@Override
	public final Rect getCell(int i) {
		// Returns no cell for any index.
		return null;
	}

	@Override
	public final View2 createChild(TextString label, boolean homeBtn) {
		return Scene.createChild(this, label, homeBtn);
	}

	@Override
	public final void release() {
		Scene.release(this);
		// Runs after Scene.release and is the counterpart of the onStart call made on the first
		// update.
		game.tileLayer.onRelease();
	}

	/**
	 * No texture is kept: this ignores its argument, and getTexture always returns null.
	 */
	@Override
	public final void setTexture(Element element) {}

	@Override
	public final void draw(Canvas2 canvas) {
		Scene.draw(this, canvas);
		// The status bar is drawn after the scene content, so it is painted over it.
		GameState2.drawStatusBar(canvas);
	}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void dispatch(View2 view, Event event) {
		Scene.dispatch(this, view, event);
	}

	@Override
	public final void update() {
		Scene childScene;
		// On the first update, build the scene chosen by the start scene id and attach it
		if(!started) {
			started = true;
			// This one-time setup happens before the child scene is chosen.
			game.tileLayer.onStart();
			SoundPlayer.stopSound();
			GameState gameState = GameState.getInstance();
			TextString initialPath = new TextString();
			gameState.path = initialPath;
			// Several ids share a branch: 0, 4, 26 and 40 give the menu, 1 and 10 the intro, 8 and
			// 9 level2, 28 and 29 Stage3Screen. Id 13, negative ids and any id above 31 other than
			// 40 fall to the findback scene.
			switch(game.platformId) {
				case 0:
				case 4:
				case 26:
				case 40: {
					MenuScene scene = new MenuScene();
					// Like every scene here, the menu loads layout 2 into its container, takes it as
					// its layout and stretches it to the full scene size.
					scene.resources.load(2, -1);
					scene.screen = scene.resources.getLayout(2);
					scene.screen.page = 0;
					scene.screen.setBounds(0, 0, scene.width, scene.height);
					// The menu layout must hold a Button with id 23 for this cast to succeed; that
					// button is disabled before the menu is shown.
					Button button = (Button)scene.screen.findById(23);
					button.enabled = false;
					childScene = scene;
					break;
				}
				case 1:
				case 10: {
					IntroScene scene = new IntroScene();
					// Some branches assign childScene before setup and some after; the order has
					// no effect, because the child is only dispatched after the switch ends.
					childScene = scene;
					scene.state.load(2, -1);
					scene.root = scene.state.getLayout(2);
					// Only the intro and the enter-portal scene show page 1. Every other scene
					// shows page 0.
					scene.root.page = 1;
					scene.root.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					// Scenes that take their starting state from the global flag get 1 when
					// GameState.enabled is set and 0 otherwise. The other scenes always start at
					// mode 0.
					if(gameState2.enabled) {
						scene.pendingState = 1;
					} else {
						scene.pendingState = 0;
					}
					// The intro always hides the bar, unlike the default branch, which hides it
					// only when the user config has the HideBar flag.
					scene.game.userConfig.hideBar();
					break;
				}
				case 2: {
					ResultScene scene = new ResultScene();
					// Here the container field is screen and the layout field is state; field
					// names differ by scene class, but the steps are the same.
					scene.screen.load(2, -1);
					scene.state = scene.screen.getLayout(2);
					scene.state.page = 0;
					scene.state.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						scene.nextMode = 1;
					} else {
						scene.nextMode = 0;
					}
					childScene = scene;
					break;
				}
				case 3: {
					Stage3 scene = new Stage3();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.stateData = scene.resources.getLayout(2);
					scene.stateData.page = 0;
					scene.stateData.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 5: {
					Stage scene = new Stage();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.stateData = scene.resources.getLayout(2);
					scene.stateData.page = 0;
					scene.stateData.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 6: {
					// Three LevelScene classes are used: level1 for id 6, level2 for 8 and 9, and
					// level3 for 17. Only level1 reads GameState.enabled, and it writes the result
					// to nextState.
					brinetec.level1.LevelScene scene = new brinetec.level1.LevelScene();
					scene.resources.load(2, -1);
					scene.gameState = scene.resources.getLayout(2);
					scene.gameState.page = 0;
					scene.gameState.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						scene.nextState = 1;
					} else {
						scene.nextState = 0;
					}
					childScene = scene;
					break;
				}
				case 7: {
					ConfirmScene scene = new ConfirmScene();
					scene.screen.load(2, -1);
					scene.state = scene.screen.getLayout(2);
					scene.state.page = 0;
					scene.state.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						scene.nextMode = 1;
					} else {
						scene.nextMode = 0;
					}
					childScene = scene;
					break;
				}
				case 8:
				case 9: {
					brinetec.level2.LevelScene scene = new brinetec.level2.LevelScene();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.gameState = scene.resources.getLayout(2);
					scene.gameState.page = 0;
					scene.gameState.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 11: {
					// Login scenes come from three packages: bpaccount for id 11, login6 for 14
					// and login5 for 15, all starting at mode 0.
					brinetec.bpaccount.LoginScene scene = new brinetec.bpaccount.LoginScene();
					childScene = scene;
					scene.container.load(2, -1);
					scene.model = scene.container.getLayout(2);
					scene.model.page = 0;
					scene.model.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 12: {
					EnterPortalScene scene = new EnterPortalScene();
					scene.ui.load(2, -1);
					scene.playerState = scene.ui.getLayout(2);
					scene.playerState.page = 1;
					scene.playerState.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						scene.nextMode = 1;
					} else {
						scene.nextMode = 0;
					}
					childScene = scene;
					break;
				}
				case 14: {
					brinetec.login6.LoginScene scene = new brinetec.login6.LoginScene();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.view = scene.resources.getLayout(2);
					scene.view.page = 0;
					scene.view.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 15: {
					brinetec.login5.LoginScene scene = new brinetec.login5.LoginScene();
					childScene = scene;
					scene.gameData.load(2, -1);
					scene.session = scene.gameData.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 16: {
					Stage2 scene = new Stage2();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.stateData = scene.resources.getLayout(2);
					scene.stateData.page = 0;
					scene.stateData.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 17: {
					brinetec.level3.LevelScene scene = new brinetec.level3.LevelScene();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.gameState = scene.resources.getLayout(2);
					scene.gameState.page = 0;
					scene.gameState.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 18: {
					Stage2Screen scene = new Stage2Screen();
					scene.assets.load(2, -1);
					scene.stageData = scene.assets.getLayout(2);
					scene.stageData.page = 0;
					scene.stageData.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						// Stage screens for ids 18, 28 and 29 take requestedStage from the flag,
						// while Stage1Screen for id 23 always starts at mode 0.
						scene.requestedStage = 1;
					} else {
						scene.requestedStage = 0;
					}
					childScene = scene;
					break;
				}
				case 19: {
					brinetec.session.FlowScene scene = new brinetec.session.FlowScene();
					childScene = scene;
					scene.resources.load(2, -1);
					scene.screen = scene.resources.getLayout(2);
					scene.screen.page = 0;
					scene.screen.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 20: {
					EnterScene scene = new EnterScene();
					childScene = scene;
					scene.gameData.load(2, -1);
					scene.session = scene.gameData.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 21: {
					LoadingScene scene = new LoadingScene();
					childScene = scene;
					scene.state.load(2, -1);
					scene.root = scene.state.getLayout(2);
					scene.root.page = 0;
					scene.root.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 22: {
					// Ids 22, 27 and 30 use FlowController classes from three different packages
					// with identical setup.
					brinetec.loginscene.FlowController scene = new brinetec.loginscene.FlowController();
					childScene = scene;
					scene.context.load(2, -1);
					scene.session = scene.context.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 23: {
					Stage1Screen scene = new Stage1Screen();
					childScene = scene;
					scene.assets.load(2, -1);
					scene.stageData = scene.assets.getLayout(2);
					scene.stageData.page = 0;
					scene.stageData.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 24: {
					ResumeScene scene = new ResumeScene();
					childScene = scene;
					scene.gameData.load(2, -1);
					scene.session = scene.gameData.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 25: {
					// Of the portal scenes, only the enter portal for id 12 reads the flag; the
					// fast (25) and retry (31) portals start at mode 0.
					FastPortalScene scene = new FastPortalScene();
					childScene = scene;
					scene.ui.load(2, -1);
					scene.playerState = scene.ui.getLayout(2);
					scene.playerState.page = 0;
					scene.playerState.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 27: {
					brinetec.loginview.FlowController scene = new brinetec.loginview.FlowController();
					childScene = scene;
					scene.context.load(2, -1);
					scene.session = scene.context.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 28:
				case 29: {
					Stage3Screen scene = new Stage3Screen();
					scene.assets.load(2, -1);
					scene.stageData = scene.assets.getLayout(2);
					scene.stageData.page = 0;
					scene.stageData.setBounds(0, 0, scene.width, scene.height);
					GameState gameState2 = GameState.getInstance();
					if(gameState2.enabled) {
						scene.requestedStage = 1;
					} else {
						scene.requestedStage = 0;
					}
					childScene = scene;
					break;
				}
				case 30: {
					brinetec.loginpanel.FlowController scene = new brinetec.loginpanel.FlowController();
					childScene = scene;
					scene.context.load(2, -1);
					scene.session = scene.context.getLayout(2);
					scene.session.page = 0;
					scene.session.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				case 31: {
					RetryPortalScene scene = new RetryPortalScene();
					childScene = scene;
					scene.ui.load(2, -1);
					scene.playerState = scene.ui.getLayout(2);
					scene.playerState.page = 0;
					scene.playerState.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					break;
				}
				default: {
					FindbackScene scene = new FindbackScene();
					childScene = scene;
					scene.state.load(2, -1);
					scene.root = scene.state.getLayout(2);
					scene.root.page = 0;
					scene.root.setBounds(0, 0, scene.width, scene.height);
					scene.mode = 0;
					TextString hideBar = new TextString("HideBar");
					// The HideBar flag is looked up by name; without it the bar is left as it is.
					if(scene.game.userConfig.hasFlag(hideBar)) {
						scene.game.userConfig.hideBar();
					}
					break;
				}
			}
			// The new child goes through the same Scene.dispatch used by dispatch below, here with
			// a null event, and this happens only on the first frame.
			Scene.dispatch(this, childScene, null);
		}
		// Every frame, the first included, runs Scene.update and then Scene.finishUpdate, in that
		// order.
		Scene.update(this);
		Scene.finishUpdate(this);
	}

	@Override
	public final void onLeave(View2 view, Event event) {
		Scene.onLeave(this, view, event);
	}

	@Override
	public final boolean isReady() {
		return View2.isReady(this);
	}

	@Override
	public final Element getTexture() {
		return null;
	}

	@Override
	public final boolean showBackButton() {
		// The root scene shows no back, home or refresh button.
		return false;
	}

	@Override
	public final boolean showHomeButton() {
		return false;
	}

	@Override
	public final boolean showRefreshButton() {
		return false;
	}

	/**
	 * Nothing is reset; started stays true, so calling this never causes a second child to be
	 * built.
	 */
	@Override
	public final void reset() {}

	@Override
	public final int getNextSceneId() {
		// Returns -1 on every call; together with isFinished always returning false, this scene
		// reports no next scene and no end.
		return -1;
	}

	@Override
	public final boolean isFinished() {
		return false;
	}
}
