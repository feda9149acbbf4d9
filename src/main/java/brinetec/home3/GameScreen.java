/*
 * Draws and runs a home screen whose widgets come from a sprite bank, showing the player's name,
 * attribute 9, and one of two icons chosen by whether the data store holds the player's uid. Each
 * update runs the sprite bank and deactivates input when a click happened or items are pending.
 * Once the scene is not busy, the clicked action code opens a scene or dialog, sends a request, or
 * changes the screen state. While the scroll bar is visible, it recomputes whether a friend row
 * and an event row should show, and rebuilds the scroll list only when either flag changes.
 */
package brinetec.home3;

import brinetec.bainianui.BaiNianScene;
import brinetec.bainian.BaiNianState;
import brinetec.bainian.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.invite.InviteFriendAction;
import brinetec.profile.MainScene;
import brinetec.pp.MapScene;
import brinetec.player.PlayerData;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village24.VillageScene;
import brinetec.pm.VillageMapDialog;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GameScreen extends Scene {
	public Layout spriteBank;
	public Header panel;
	public Label leftButton;
	public Button topIcon;
	public Button bottomIcon;
	public Container timer;
	public Banner menuView;
	public Label rightButton;
	public Button badge;
	public PlayerData player;
	public ElasticScrollArea scrollBar;
	/**
	 * Whether the scroll list shows the friend row; compared on each update so the list is rebuilt
	 * only on a change.
	 */
	public boolean hasNewItems;
	/**
	 * Same as hasNewItems, but for the event row built from the residence state.
	 */
	public boolean hasNewAlerts;
	public Rect area;
	
	public GameScreen() {
		this.active = true;
		this.timer = game.getTimer();
		this.name = game.menuViewUserHomeName;
	}
	
	@Override
	public final Rect getRect(int index) {
		return spriteBank.getRect(index);
	}
	
	@Override
	public final View2 findView(TextString name, boolean deep) {
		return Scene.findView(this, name, deep);
	}
	
	@Override
	public final void onEnter() {
		timer.tick();
		Scene.enter(this);
	}
	
	@Override
	public final void draw(Canvas2 canvas) {
		spriteBank.x = (short)View2.getX(this);
		spriteBank.y = (short)View2.getY(this);
		// Position and scale are set on every frame so the bank follows the view and screen size.
		spriteBank.scale = Canvas2.calcScale(this.screenWidth, this.screenHeight);
		TextString s2 = TextString.ofInt(player.attributes.getInt(9));
		panel.setText(s2, '0');
		leftButton.text = player.userName;
		GameState config = GameState.getInstance();
		// bottomIcon shows when the data store holds the player's uid, and topIcon takes
		// MathUtil.invert of that same flag.
		boolean hf = config.dataStore.contains(player.uid);
		bottomIcon.visible = hf;
		topIcon.visible = MathUtil.invert(hf);
		spriteBank.draw(canvas);
		Scene.drawScene(this, canvas);
	}
	
	@Override
	public final void onEvent(Event event) {
		View2.queueEvent(this, event);
	}
	
	@Override
	public final void handleEvent(View2 target, Event event) {
		Scene.handleEvent(this, target, event);
	}
	
	@Override
	public final void update() {
		Scene.beforeUpdate(this);
		// A positive code means a click; pending items in the bank also count as heavy work and
		// deactivate input.
		int lastClickedAction = spriteBank.update();
		boolean needsHeavyUpdate = lastClickedAction > 0;
		if (!needsHeavyUpdate && spriteBank.getPendingList().size() > 0) {
			needsHeavyUpdate = true;
		}
		if (needsHeavyUpdate) {
			InputState.deactivate();
		}
		Scene.afterUpdate(this);
		// Click actions wait while the scene's own transitions run.
		if (!View2.isBusy(this)) {
			switch (lastClickedAction) {
			case 6: {
				game.screenState.setState(0);
				game.villageState.clear();
				game.dialogLayer.createScene(5, 1, false);
				game.isBusy = true;
				break;
			}
			case 9: {
				VillageScene gm = new VillageScene();
				// dy centers horizontally from widths, so a 480 view and 400 sprite give 40; hy is
				// the vertical centering cy raised to at least 28, so cy 10 gives 28.
				int dy = (gm.viewWidth - gm.villageSprite.width) / 2;
				int cy = (gm.viewHeight - gm.villageSprite.height) / 2;
				int hy = 0;
				if (cy < 28) {
					hy = 28;
				} else {
					hy = cy;
				}
				Transition t = new Transition();
				Transition.start(t, gm, false, 6, 0, 255);
				View2.drawTransition(gm, t, dy, hy, gm.villageSprite.width, gm.villageSprite.height);
				break;
			}
			case 10: {
				game.screenState.setState(0);
				game.villageState.clear();
				game.dialogLayer.createScene(4, 1, true);
				break;
			}
			case 11: {
				BaiNianState baiNian = game.residenceState;
				// After the window, a popup with text 953183 is shown instead of the scene, and
				// child 11 of the bank is hidden.
				if (baiNian.isAfterWindow()) {
					TextString m = TextLookup.getText(953183);
					CardPopup dlg = new CardPopup();
					dlg.showVariant(m, 36, 1, null);
					spriteBank.findChild(11).visible = false;
				} else {
					BaiNianScene sc = new BaiNianScene();
					sc.loadScene();
				}
				break;
			}
			case 12: {
				MainScene.broadcastCityLevel(player.serverId, player.uid);
				break;
			}
			case 14: {
				game.screenState.setState(0);
				MapScene.openScene(null);
				break;
			}
			case 15: {
				game.screenState.setState(0);
				VillageMapDialog.show(null, player.uid, null);
				break;
			}
			case 16: {
				game.screenState.setState(0);
				GameState config = GameState.getInstance();
				// The level of the building of type 3022 is the threshold that each other player's
				// attribute 9 must exceed.
				int minBuildingLv = game.buildingState.findType(3022).level;
				// prefer other players above the level threshold who are not friends
				ObjectList candidates = new ObjectList();
				int playerCount = config.dataStore.cache.list.size();
				for (int i = 0; i < playerCount; i++) {
					PlayerData other = (PlayerData)config.dataStore.cache.getAt(i);
					if (player.uid != other.uid) {
						if (other.attributes.getInt(9) > minBuildingLv) {
							if (!game.friendState.isFriend(other.uid)) {
								candidates.add(other);
							}
						}
					}
				}
				// otherwise fall back to any other random player
				if (candidates.size() <= 0) {
					int allCount = config.dataStore.cache.list.size();
					boolean hasOther = false;
					// The search stops at the first cached player with another uid, so the random
					// loop below only runs when some other player exists and cannot spin forever
					// on a cache holding just this player.
					for (int i = 0; i < allCount && !hasOther; i++) {
						hasOther = player.uid != ((PlayerData)config.dataStore.cache.getAt(i)).uid;
					}
					while (hasOther) {
						int randIdx = game.random.nextInt(0, allCount);
						PlayerData randomPlayer = (PlayerData)config.dataStore.cache.getAt(randIdx);
						if (player.uid != randomPlayer.uid) {
							candidates.add(randomPlayer);
							break;
						}
					}
				}
				int candidateCount = candidates.size();
				// With nobody else in the cache, the click does nothing further.
				if (candidateCount <= 0) {
					break;
				}
				int pickIdx = game.random.nextInt(0, candidateCount);
				PlayerData target = (PlayerData)candidates.get(pickIdx);
				// The chosen player becomes the current village before dialog 4 opens.
				game.villageState.current = target;
				game.dialogLayer.createScene(4, 1, false);
				break;
			}
			case 21: {
				GameState config = GameState.getInstance();
				// An empty data-store cache switches to screen state 13; otherwise an invite is
				// sent for the player.
				boolean noFriends = config.dataStore.cache.size() == 0;
				if (noFriends) {
					game.screenState.setState(13);
				} else {
					game.screenState.setState(0);
					new InviteFriendAction();
					InviteFriendAction.sendInvite(player);
				}
				break;
			}
			}
		}
		if (scrollBar.visible) {
			boolean needsRefresh = false;
			boolean needsScrollBarChanged;
			if (game.villageState != null) {
				if (game.villageState.current != null) {
					int relation = game.friendState.getRelation(game.villageState.current.uid);
					boolean showFriendRow = false;
					// Relations 0 and -5 both show the friend row; -5 also clears hasNewItems
					// first, so the comparison below always sees a change and forces a refresh.
					// Any other relation hides the row.
					switch (relation) {
					case 0:
						showFriendRow = true;
						break;
					case -5:
						showFriendRow = true;
						hasNewItems = false;
						break;
					}
					if (showFriendRow != hasNewItems) {
						hasNewItems = showFriendRow;
						needsRefresh = true;
					}
				}
			}
			{
				BaiNianState state = game.residenceState;
				GameState2 gameData = GameState2.getInstance();
				int nAtSeconds = gameData.calendarEnd.getUnixTime();
				boolean showAlertRow = false;
				// The event row shows only when the calendar end time lies between windowStart and
				// secondWindowStart inclusive, a current guild entry exists whose uid the state
				// does not contain, and tries are left.
				if (nAtSeconds >= state.windowStart) {
					if (nAtSeconds <= state.secondWindowStart) {
						if (gameData.guildData.current != null) {
							if (!state.containsUId(gameData.guildData.current.uid)) {
								if (state.bnLeftTimes > 0) {
									showAlertRow = true;
								}
							}
						}
					}
				}
				if (showAlertRow != hasNewAlerts) {
					hasNewAlerts = showAlertRow;
					needsRefresh = true;
				}
				needsScrollBarChanged = needsRefresh;
			}
			// The list holds at most two items: the friend row carrying the friend count, then the
			// event row whose label is the remaining tries and whose count stays at -1.
			if (needsScrollBarChanged) {
				ObjectList items = new ObjectList();
				if (hasNewItems) {
					MenuItem item = new MenuItem();
					item.kind = 0;
					item.count = game.friendState.getCount();
					items.add(item);
				}
				if (hasNewAlerts) {
					MenuItem item = new MenuItem();
					item.kind = 1;
					item.label = TextString.ofInt(game.residenceState.bnLeftTimes);
					items.add(item);
				}
				scrollBar.dataSource = items;
				scrollBar.computeContentLength();
				Rect rect1 = spriteBank.getRect(22);
				int width = rect1.width;
				// Width is capped at the content size; for example, a 300-wide slot with content
				// 200 gives width 200 and x = rect1.x + 100.
				if (width > scrollBar.contentSize) {
					width = scrollBar.contentSize;
				}
				// right-align the scroll area inside slot 22
				int x = rect1.x + rect1.width - width;
				View2.drawScrollArea(scrollBar, x, rect1.y, width, rect1.height);
			}
		}
	}
	
	@Override
	public final void postEvent(View2 target, Event event) {
		Scene.postEvent(this, target, event);
	}
	
	@Override
	public final boolean isReady() {
		return View2.isReady(this);
	}
}
