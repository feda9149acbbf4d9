/*
 * Hosts the active game scene as child 0, under a fixed layer of three buttons. createScene maps a
 * numeric type to a new scene and pushes the outgoing scene onto sceneStack, unless the new scene
 * reports finished. It then attaches the new scene through a fade, slide or wipe transition, or at
 * once. update builds the button layer on its first call, so it must run before layout(). Each
 * frame, update sets button visibility from the active scene's hooks, turns clicks into home, back
 * or reset, and then updates and prunes the children.
 */
package brinetec.scene6;

import brinetec.base.Element;
import brinetec.battle2.DungeonScene;
import brinetec.battle2.StageScene;
import brinetec.fight2.LevelScreen;
import brinetec.island.GameState;
import brinetec.mine2.MineIntroScene;
import brinetec.resource.ResourceLoader;
import brinetec.scene.BreedView;
import brinetec.roster.TileScene;
import brinetec.transition.FadeTransition;
import brinetec.transition.SlideTransition;
import brinetec.transition.WipeTransition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class SceneManager extends brinetec.view.Scene {

	public boolean initialized;
	public Container layerHost;
	public Layout rootLayer;
	public Button menuView;
	public Button titleView;
	public Button footerView;
	/**
	 * The home target used when the active scene offers no next scene. It is set when a newly
	 * built scene reports itself finished, and is 0 until then.
	 */
	public int pendingSceneType;
	/**
	 * Holds SavedScene entries, oldest first; the last entry is the scene the back button
	 * rebuilds.
	 */
	public ObjectList sceneStack = null;

	public SceneManager() {
		sceneStack = new ObjectList();
	}
	
	public final Scene createScene(int sceneType, int transition, boolean clearStack) {
		
		ResourceLoader.flushQueue();

		Scene nextScene = null;
		
		// The stack is cleared before the outgoing scene is pushed, so after a cleared switch it
		// holds just that outgoing scene.
		if (clearStack) {
			sceneStack.clear();
		}
		
		// The active scene is child 0; it is null when nothing is attached yet, and then nothing
		// is pushed.
		Scene scene = children.size() > 0 ?
			(Scene)children.get(0) : null;
		
		// Type ids are not in order. Both 23 and 58 build brinetec.catchcat.VillageScene, and 15 or
		// an unlisted id leaves nextScene null.
		switch (sceneType) {
			
			case 0:
				nextScene = new brinetec.gamestate.ActionScene();
				break;

			case 1:
				nextScene = new brinetec.start.StartScene();
				break;

			case 2:
				nextScene = new brinetec.gameflow.SceneRouter();
				break;

			case 3:
				nextScene = new brinetec.gameflow.VillageScene();
				break;

			case 4:
				nextScene = new GameState();
				break;

			case 58:
				nextScene = new brinetec.catchcat.VillageScene();
				break;
			
			case 5:
				nextScene = new brinetec.world.WorldScene();
				break;
			
			case 6:
				nextScene = new DungeonScene();
				break;
			
			case 7:
				nextScene = new StageScene();
				break;
			
			case 23:
				nextScene = new brinetec.catchcat.VillageScene();
				break;
			
			case 24:
				nextScene = new BreedView();
				break;
			
			case 8:
				nextScene = new brinetec.escort2.EscortProcessionView();
				break;

			case 9:
				nextScene = new brinetec.combat.FightScene();
				break;

			case 10:
				nextScene = new brinetec.battle6.MapScene();
				break;

			case 11:
				nextScene = new brinetec.battle3.ArenaScreen();
				break;

			case 12:
				nextScene = new MineIntroScene();
				break;

			case 13:
				nextScene = new brinetec.login3.LoginScene();
				break;

			case 14:
				nextScene = new brinetec.login7.LoginScene();
				break;

			case 15:
				nextScene = null;
				break;

			case 16:
				nextScene = new brinetec.loading2.LoadingScene();
				break;

			case 17:
				nextScene = new brinetec.tutorial.TutorialScene();
				break;

			case 18:
				nextScene = new brinetec.startup.StartupScene();
				break;

			case 19:
				nextScene = new brinetec.battle10.BattleScene();
				break;

			case 20:
				nextScene = new LevelScreen();
				break;

			case 21:
				nextScene = new brinetec.contract.ContractScreen();
				break;

			case 22:
				nextScene = new TileScene();
				break;

			case 25:
				nextScene = new brinetec.formation.FormationScreen();
				break;

			case 26:
				nextScene = new brinetec.village15.VillageState();
				break;

			case 27:
				nextScene = new brinetec.manor.ManorScreen();
				break;

			case 28:
				nextScene = new brinetec.forge2.VillageAttackScreen();
				break;

			case 29:
				nextScene = new brinetec.profile.MainScene();
				break;

			case 30:
				nextScene = new brinetec.village40.WorshipPanel();
				break;

			case 31:
				nextScene = new brinetec.research.ResearchScreen();
				break;

			case 32:
				nextScene = new brinetec.guildpet.GuildPetSubscreen();
				break;

			case 33:
				nextScene = new brinetec.succession.ui.SuccessionScreen();
				break;

			case 34:
				nextScene = new brinetec.village34.GuildDinnerScreen();
				break;
			
			case 35:
				nextScene = new brinetec.village2.VillageStuffMenu();
				break;
			
			case 36:
				nextScene = new brinetec.village10.GemScreen();
				break;
			
			case 37:
				nextScene = new brinetec.guild2.GuildSubscreen();
				break;
			
			case 38:
				nextScene = new brinetec.guildworld.GuildWorldSubscreen();
				break;
			
			case 39:
				nextScene = new brinetec.village11.GachaMenuScreen();
				break;
			
			case 40:
				nextScene = new brinetec.meditationui.MeditationScreen();
				break;
			
			case 41:
				nextScene = new brinetec.arena.ArenaScene();
				break;
			
			case 42:
				nextScene = new brinetec.screen3.GuildFightSubscreen();
				break;
			
			case 43:
				nextScene = new brinetec.screen6.WorldBossScene();
				break;
			
			case 44:
				nextScene = new brinetec.village22.VillageScene();
				break;
			
			case 69:
				nextScene = new brinetec.screen5.DoorWorldScreen();
				break;
			
			case 45:
				nextScene = new brinetec.house.HouseScene();
				break;
			
			case 46:
				nextScene = new brinetec.fruitui.FruitMachineScreen();
				break;
			
			case 47:
				nextScene = new brinetec.gemui.GemComposeWindow();
				break;
			
			case 48:
				nextScene = new brinetec.wedding4.WeddingScreen();
				break;
				
			case 49:
				nextScene = new brinetec.furnacescene.VillageScreen();
				break;
				
			case 53:
				nextScene = new brinetec.village21.VillageScreen();
				break;
				
			case 54:
				nextScene = new brinetec.petscreen.PetScreen();
				break;
				
			case 55:
				nextScene = new brinetec.scene4.CountdownScene();
				break;
				
			case 56:
				nextScene = new brinetec.screen2.BattleScene();
				break;
				
			case 57:
				nextScene = new brinetec.fight.FightScene();
				break;

			case 59:
				nextScene = new brinetec.battle.FragmentDrawScreen();
				break;
				
			case 60:
				nextScene = new brinetec.villageui.VillageScene();
				break;
				
			case 61:
				nextScene = new brinetec.guild3.GuildShopScreen();
				break;
				
			case 62:
				nextScene = new brinetec.village16.MasterFightScene();
				break;
				
			case 63:
				nextScene = new brinetec.contestui.BattleScreen();
				break;
				
			case 64:
				nextScene = new brinetec.bracket.RankListScreen();
				break;
				
			case 65:
				nextScene = new brinetec.gift.MapScreen();
				break;
				
			case 66:
				nextScene = new brinetec.village14.VillageScreen();
				break;
				
			case 67:
				nextScene = new brinetec.menu.SkyBackgroundScreen();
				break;
				
			case 68:
				nextScene = new brinetec.slot2.SkyShopScreen();
				break;

			default:
				nextScene = null;
				break;
		}
		
		// The type id is stamped on the scene so it can later be saved and rebuilt by the same id.
		if (nextScene != null) {
			nextScene.sceneId = sceneType;
		}
		
		// A scene that is already finished when built resets the history: its type becomes the
		// home target and the outgoing scene is not saved. Otherwise the outgoing scene is pushed
		// with its texture, even when no scene was built.
		if (nextScene != null && nextScene.isFinished()) {
			pendingSceneType = sceneType;
			sceneStack.clear();
		} else {
			if (scene != null) {
				Element texture = scene.getTexture();
    			SavedScene q = new SavedScene();
				q.sceneType = scene.sceneId;
				q.texture = texture;
				sceneStack.add(q);
			}
		}
		
		TransitionScene transitionEffect;
		game.mainSceneLayer.dragging = false;
		
		switch (transition) {
		
			// Fade: the old scene stays visible but stops taking input and is marked for removal
			// when done; the new scene takes input at once and draws on top.
			case 0: {
				FadeTransition fadeTransition = new FadeTransition();
				transitionEffect = fadeTransition;
				
				TransitionScene.setScenes(transitionEffect, scene, nextScene);
				
				if (scene != null) {
					scene.interactive = false;
					scene.clipped = false;
					scene.onTop = false;
					scene.visible = true;
					scene.removeWhenDone = true;
				}

				if (nextScene != null) {
					nextScene.interactive = true;
					nextScene.clipped = false;
					nextScene.onTop = true;
					nextScene.visible = true;
				}
				fadeTransition.blend = true;
				break;
			}
			
			// Slide: both scenes are clipped, neither takes input, and the new one starts hidden.
			// With no old scene, the slide begins at frame 1 instead of frame 0.
			case 1: {
				SlideTransition swipeTransition = new SlideTransition();
				transitionEffect = swipeTransition;

				TransitionScene.setScenes(transitionEffect, scene, nextScene);
				
				swipeTransition.speed = 15;
				
				if (scene == null) {
					swipeTransition.currFrame = 1;
				} else {
					swipeTransition.currFrame = 0;
					scene.interactive = false;
					scene.clipped = true;
					scene.onTop = false;
					scene.visible = true;
				}

				if (nextScene != null) {
					nextScene.interactive = false;
					nextScene.clipped = true;
					nextScene.onTop = false;
					nextScene.visible = false;
				}
				swipeTransition.start();
				break;
			}
			
			// Transitions 2, 3, 4 and 5 are wipes with directions 2, 0, 3 and 1, in that order.
			case 2: {
				WipeTransition wipeTransition = new WipeTransition();
				transitionEffect = wipeTransition;
				WipeTransition.setScenes(wipeTransition, scene, nextScene);
				wipeTransition.direction = 2;
				break;
			}
			
			case 3: {
				WipeTransition wipeTransition = new WipeTransition();
				transitionEffect = wipeTransition;
				WipeTransition.setScenes(wipeTransition, scene, nextScene);
				wipeTransition.direction = 0;
				break;
			}
			
			case 4: {
				WipeTransition wipeTransition = new WipeTransition();
				transitionEffect = wipeTransition;
				WipeTransition.setScenes(wipeTransition, scene, nextScene);
				wipeTransition.direction = 3;
				break;
			}
			
			case 5: {
				WipeTransition wipeTransition = new WipeTransition();
				transitionEffect = wipeTransition;
				WipeTransition.setScenes(wipeTransition, scene, nextScene);
				wipeTransition.direction = 1;
				break;
			}
			
			default:
				transitionEffect = null;
				break;
		}
		
		// Any other transition id switches instantly: the old scene is detached now and the new
		// one is attached with no event.
		if (transitionEffect == null) {
			brinetec.view.Scene.detachChild(this, scene, null);
		}
		
		// nextScene is attached with the transition as its event; for an unlisted type it is null
		// here.
		brinetec.view.Scene.attachChild(this, nextScene, transitionEffect);
		
		return nextScene;
	}
	
	/**
	 * Pops the top entry and rebuilds it with a slide. createScene pushes the scene being left, so
	 * that entry is removed again to keep the history shrinking. For example, stack [A, B] with C
	 * active becomes [A] with B active. Expects a non-empty stack. If the rebuilt scene reports
	 * finished, the stack is already empty and nothing more is removed.
	 */
	public final void restorePreviousScene() {
		int size = sceneStack.size();
		int idx = size - 1;
    	SavedScene q = (SavedScene)sceneStack.get(idx);
    	sceneStack.removeAt(idx);
    	
    	Scene nextScene = createScene(q.sceneType, 1, false);
    	nextScene.setTexture(q.texture);
    	
    	int s = sceneStack.size();
    	
    	if (s > 0) {
    		sceneStack.removeAt(s - 1);
    	}
	}
	
	@Override
	public final void update() {
		
		// Layout 29 is loaded once; views 25, 10 and 34 are the buttons handled below as back,
		// home and reset.
		if (!initialized) {
			initialized = true;
			layerHost = game.createContainer();
			layerHost.loadLayout(29, -1);
			rootLayer = layerHost.getLayout(29);
			// The layer is sized to the manager's own width and height, narrowed to short.
			rootLayer.width = (short)width;
			rootLayer.height = (short)height;
			menuView = (Button)rootLayer.findView(25);
			titleView = (Button)rootLayer.findView(10);
			footerView = (Button)rootLayer.findView(34);
		}
		
		Scene scene = children.size() > 0 ?
			(Scene)children.get(0) : null;
		
		if (scene != null) {
			
			// Back appears only when more than one entry is saved and the scene allows it.
			if (sceneStack.size() > 1)
				menuView.visible = scene.showBackButton();
			else
				menuView.visible = false;
			
			titleView.visible = scene.showHomeButton();
			footerView.visible = scene.showRefreshButton();
			
			// While the manager is busy, clicks read as 0 and no action below fires.
			int action = !View2.busy(this) ? rootLayer.getClickedId() : 0;
			boolean clicked = action > 0;
			
			// && binds tighter than ||. Input is consumed when a button was clicked, or when that
			// input flag is pressed while any root-layer view is touched; this happens before the
			// children update further down.
			if (clicked || InputState.isPressed(134217728) && rootLayer.getTouchedViews().size() > 0) {
				InputState.consume();
			}
			
			switch (action) {
				case 10:
					game.sound.playEffect(0);
					// Home uses the scene's next id, or pendingSceneType when that id is negative.
					// With the default -1 and no finished scene seen, this builds type 0 with a
					// cleared stack.
					int nextSceneId = scene.getNextSceneId();
					
					if (nextSceneId < 0) {
						nextSceneId = pendingSceneType;
					}
					
					createScene(nextSceneId, 1, true);
					break;
					
				case 25:
					game.sound.playEffect(0);
					
					restorePreviousScene();
					break;
					
				case 34:
					game.sound.playEffect(0);
					// Reset leaves the scene and the stack in place and calls only the scene's own
					// reset.
					scene.reset();
					break;
					
				default:
					break;
			}
			
		} else {
			menuView.visible = false;
			titleView.visible = false;
			footerView.visible = false;
		}
		
		brinetec.view.Scene.updateChildren(this);
		
		brinetec.view.Scene.pruneChildren(this);
	}
	
	@Override
	public final void layout() {
		// Uses layerHost, so it relies on update having run at least once.
		layerHost.layout();
		brinetec.view.Scene.layoutChildren(this);
	}
	
	@Override
	public final void draw(Canvas2 canvas) {
		// Scenes draw first and the button layer draws over them, placed at the manager's absolute
		// position with its alpha mixed with the parent's. The layer is skipped while busy or
		// before the first update.
		brinetec.view.Scene.drawChildren(this, canvas);
		
		if (!View2.busy(this) && rootLayer != null) {
			rootLayer.x = (short)View2.absoluteX(this);
			rootLayer.y = (short)View2.absoluteY(this);
			rootLayer.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
			rootLayer.draw(canvas);
		}
	}

	@Override
	public final void addEvent(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void addChild(View2 viewEntity, Event e) {
		brinetec.view.Scene.attachChild(this, viewEntity, e);
	}
	
	@Override
	public final void removeChild(View2 viewEntity, Event e) {
		brinetec.view.Scene.detachChild(this, viewEntity, e);
	}

	/**
	 * A window handed to the manager (the build list, VillageScene.showItemDialog) opens on the
	 * dialog host over the scenes, where its lookup finds it: child 0 stays the active scene.
	 */
	@Override
	public final void onChildEvent(View2 view, Event e) {
		brinetec.view.Scene.dialogHost().addChild(view, e);
	}

	@Override
	public final View2 createChildView(TextString name, boolean deep) {
		// Name lookups go to the same dialog host that onChildEvent adds windows to.
		return brinetec.view.Scene.dialogHost().findView(name, deep);
	}
	
	@Override
	public final boolean isBusy() {
		return View2.busy(this);
	}

	@Override
	public final View2 addText(TextString label, boolean selectable) {
		View2 view = brinetec.view.Scene.addTextView(this, label, selectable);
		
		return view;
	}

	@Override
	public final Rect getClip(int id) {
		return null;
	}
}
