/*
 * Runs one level's tile map as a scene whose update method is a small state machine: state 0
 * builds the widgets, battle view and editor scene and loads the grid, state 1 waits for a path
 * finder, and state 2 plays. While playing, each update fires spawn triggers, ages timed tile
 * entries, advances an auto-walk path one cell at a time, and reads keys, drags and taps. Keys
 * move one cell through onCellTapped and walkToCell, while taps run an A* search that fills path
 * for later updates to consume. Key doors, switches and blocked tiles are checked by similar rules
 * in both movement routes, using counts from the message box.
 */
package brinetec.fight2;

import brinetec.util.InputState;
import brinetec.action2.BaseSkill;
import brinetec.registry.ObjectRegistry;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.mapedit.EditInputHandler;
import brinetec.mapedit.EditPanel;
import brinetec.mapedit.MapEditScene;
import brinetec.effect.CountUpAnimation;
import brinetec.effect.DailyBoxStarEffect;
import brinetec.effect.ProgressStepper;
import brinetec.effect.PositionTween;
import brinetec.effect.RangeProgressStepper;
import brinetec.requests2.FightRequests;
import brinetec.base.Element;
import brinetec.map.EffectCounter;
import brinetec.map.MapManager;
import brinetec.map.TileRef;
import brinetec.map.WorldMap;
import brinetec.view.Scene;
import brinetec.requests.ServerRequests;
import brinetec.tile.TileTrigger;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class LevelScreen extends brinetec.scene6.Scene {

	/**
	 * Container loaded with layout 134 in state 0 and cleared on dispose.
	 */
	public Container layer;
	/**
	 * Layout 134 found in layer; it is drawn in state 2 and polled on each play update for the
	 * index of the tapped control.
	 */
	public Layout widget;
	/**
	 * Battle view pushed as a child in state 0; its battleData supplies the cursor, tiles and
	 * moves used by every movement step.
	 */
	public BattleView map;
	/**
	 * While true, canAct is false, so play input is ignored and only drag scrolling runs.
	 */
	public boolean busy;
	/**
	 * Also blocks canAct; dispose resets it to false.
	 */
	public boolean loading;
	/**
	 * When set, dispose keeps jowerState.mapGrid so the next state 0 reuses it.
	 */
	public boolean keepState;
	/**
	 * Map editor scene built in state 0 and pushed as a child; it holds the title label and, when
	 * gridReady, the edit controls.
	 */
	public MapEditScene autoMover;
	/**
	 * Remaining auto-walk nodes from the last tap search, nearest first; null when the search
	 * found no route.
	 */
	public ObjectList path = null;

	/**
	 * Animates one step onto the neighbouring cell with a 4-step ProgressStepper that runs from
	 * the cursor's current screen position to the cell's screen position, using a stage 2
	 * FightStep as listener. The facing is set before the stepper is queued, so the cursor faces
	 * the move from the first step.
	 */
	private void walkToCell(TileRef tileRef) {
		FightStep stage = new FightStep();
		stage.stage = 2;
		ProgressStepper stepper = new ProgressStepper();
		stepper.assets = this;
		stepper.listener = stage;
		stepper.callback = null;
		stepper.count = 1;
		stepper.source = tileRef;
		stepper.steps = 4;
		stepper.step = 0;
		stepper.from = new Point2();
		stepper.from.x = game.jowerState.mapGrid.cursor.x;
		stepper.from.y = game.jowerState.mapGrid.cursor.y;
		// The tile's cost and range serve as its x and y cell coordinates throughout this class.
		stepper.to = map.cellToScreen(tileRef.tile.cost, tileRef.tile.range);
		game.jowerState.mapGrid.cursor.direction = tileRef.direction;
		View2.queueEvent(this, stepper);
	}

	/**
	 * Scrolls the map by the drag delta on each update while a drag is active; without a drag
	 * nothing moves.
	 */
	private void followCursor() {
		if (!InputState.isDragged()) {
			return;
		}
		int x = InputState.getDeltaX() + map.x;
		int y = InputState.getDeltaY() + map.y;
		map.scrollTo(x, y);
	}

	@Override
	public final Rect getBounds(int bounds) {
		return null;
	}

	@Override
	public final View2 findChild(TextString childId, boolean layout) {
		return Scene.findChild(this, childId, layout);
	}

	/**
	 * Order matters: the scene is unloaded and the layers cleared before the flags are reset, and
	 * the grid is dropped last unless keepState asks to keep it.
	 */
	@Override
	public final void onDispose() {
		Scene.unload(this);
		game.tileLayer.clear();
		this.layer.clear();
		this.loading = false;
		this.busy = false;
		if (!this.keepState) {
			game.jowerState.mapGrid = null;
		}
	}

	@Override
	public final void setTexture(Element texture) {
	}

	@Override
	public final void draw(Canvas2 canvas) {
		// Only the playing state draws; nothing is drawn in states 0 and 1.
		switch (this.state) {
			case 2: {
				// The offset is recomputed from the view size on every frame and becomes the
				// widget's x, so the widget follows a resize.
				int offset = Canvas2.offsetFor(this.viewWidth, this.viewHeight);
				Scene.drawScene(this, canvas);
				this.widget.x = (short) offset;
				this.widget.draw(canvas);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void onEvent(Event event) {
		// Incoming events are queued on this view instead of being handled inline.
		View2.queueEvent(this, event);
	}

	@Override
	public final void handleEvent(View2 sender, Event event) {
		Scene.push(this, sender, event);
	}

	@Override
	public final void update() {
		// Each pass applies a pending nextState, runs that state's entry work, then runs the
		// per-update work of the current state. The loop repeats while entry work set a new
		// nextState, so 0 to 1 to 2 can all happen in one call when the grid is ready and a path
		// finder exists.
		do {
			if (this.nextState != -1) {
				this.state = this.nextState;
				this.nextState = -1;
				switch (this.state) {
					// Entry into state 0 builds everything. It ends by going straight to state 1
					// when gridReady is set, and otherwise by sending enterTreasure with a handler
					// bound to this screen.
					case 0: {
						LoadingProgress.start();
						this.name = game.startScene;
						game.tileLayer.update();
						this.layer = game.createContainer();
						this.layer.load(134, -1);
						this.widget = this.layer.find(134);
						this.widget.x = (short)this.posX;
						this.widget.y = (short)this.posY;
						this.widget.page = 1;
						// A grid kept across dispose (keepState) is reused. Otherwise it is loaded
						// from mapIndex.
						if (game.jowerState.mapGrid == null) {
							if (game.jowerState.gridReady) {
								game.jowerState.loadGrid(game.jowerState.mapIndex);
							}
							else {
								MapManager mm = game.jowerState;
								game.jowerState.loadGrid(game.jowerState.mapIndex);
								WorldMap worldMap = game.jowerState.mapGrid;
							}
						}
						this.map = new BattleView();
						Scene.push(this, this.map, null);
						BattleView battle = this.map;
						// Centers the view on the cursor: the cursor gets its cell's screen
						// position, then the map scrolls by half the layout size minus that
						// position. With a layout width of 480 and a cursor x of 300, the x scroll
						// is 240 - 300 = -60.
						Point2 center = battle.cellToScreen(battle.battleData.cursor.tile.cost, battle.battleData.cursor.tile.range);
						battle.battleData.cursor.setPosition(center.x, center.y);
						battle.scrollTo(ScreenMetrics.getLayoutWidth() / 2 - battle.battleData.cursor.x, ScreenMetrics.getLayoutHeight() / 2 - battle.battleData.cursor.y);
						// The star effect takes the found tile as host; when no tile has skillId
						// 28, host stays null.
						DailyBoxStarEffect effect = new DailyBoxStarEffect();
						effect.listener = null;
						GameState2 gameState = GameState2.getInstance();
						LevelScreen fight = (LevelScreen)Scene.findChild(gameState.dialogLayer, gameState.startScene, false);
						effect.assets = fight;
						WorldMap mapgrid = gameState.jowerState.mapGrid;
						int tileCount = mapgrid.tileRows.size();
						// first tile of kind 28 on the map, or null
						BaseSkill finish = null;
						// The labeled break leaves both loops at the first match, scanning row by
						// row.
						search:
						for (int row = 0; row < tileCount; row++) {
							ObjectList tiles = (ObjectList)mapgrid.tileRows.get(row);
							int tileCount2 = tiles.size();
							for (int tileIdx = 0; tileIdx < tileCount2; tileIdx++) {
								BaseSkill candidate = (BaseSkill)tiles.get(tileIdx);
								if (candidate.skillId == 28) {
									finish = candidate;
									break search;
								}
							}
						}
						effect.host = finish;
						View2.queueEvent(this.map, effect);
						this.path = new ObjectList();
						this.autoMover = new MapEditScene();
						MapEditScene autoMover = this.autoMover;
						autoMover.host = this;
						autoMover.sceneGraph.load(134, -1);
						autoMover.mapLayer = autoMover.sceneGraph.find(134);
						autoMover.mapLayer.page = 0;
						Label titleLabel = (Label)autoMover.mapLayer.get(23);
						// The raw label text is cached on first use, so later loads localize from
						// the template rather than from text that already holds a number.
						if (autoMover.label == null) {
							autoMover.label = titleLabel.text;
						}
						// The title shows the level counted from 1: levelIndex 0 gives 1.
						TextString text = TextString.ofInt(this.map.battleData.mapLayout.levelIndex + 1);
						titleLabel.text = autoMover.label.localize(autoMover.game.locale, text);
						autoMover.mapLayer.x = (short)autoMover.posX;
						autoMover.mapLayer.y = (short)autoMover.posY;
						ImageItem roadToggle = (ImageItem)autoMover.mapLayer.get(48);
						// With gridReady, the editor controls are shown, the labels get the raw
						// mapId and levelIndex, and the editor opens; otherwise the road toggle is
						// hidden.
						if (autoMover.game.jowerState.gridReady) {
							autoMover.editorPanel = (Button)autoMover.mapLayer.get(50);
							roadToggle.visible = true;
							((Label)autoMover.mapLayer.get(3)).text = TextString.ofInt(this.map.battleData.mapLayout.mapId);
							((Label)autoMover.mapLayer.get(6)).text = TextString.ofInt(this.map.battleData.mapLayout.levelIndex);
							autoMover.mapLayer.get(46).visible = true;
							autoMover.mapLayer.get(53).visible = true;
							autoMover.mapLayer.get(45).visible = true;
							autoMover.open();
						}
						else {
							roadToggle.visible = false;
						}
						autoMover.gridView = (ImageItem)autoMover.mapLayer.get(83);
						autoMover.overlay = (Label)autoMover.mapLayer.get(84);
						// The scroll list starts empty. Its item panel is a fresh EditPanel loaded
						// from layout 134, and the input handler starts in mode 0, bound to the
						// editor scene.
						ObjectList presetList = new ObjectList();
						EditPanel presetContainer = new EditPanel();
						presetContainer.sceneGraph = presetContainer.game.createContainer();
						presetContainer.sceneGraph.load(134, -1);
						presetContainer.bind(presetContainer.sceneGraph.find(134));
						EditInputHandler inputHandler = new EditInputHandler();
						inputHandler.mapScene = autoMover;
						inputHandler.mode = 0;
						autoMover.listPanel = new ElasticScrollArea();
						ElasticScrollArea.init(autoMover.listPanel, true, presetList, presetContainer, inputHandler);
						autoMover.listPanel.x = 0;
						autoMover.listPanel.scrollPosition = 0;
						autoMover.listPanel.spacing = 4;
						// The list is pushed into the editor first, then the editor into this
						// screen.
						Scene.push(autoMover, autoMover.listPanel, null);
						Scene.push(this, this.autoMover, null);
						LoadingProgress.setProgress(100);
						// This break only leaves the state switch; the do-while sees nextState 1
						// and enters state 1 in the same update.
						if (game.jowerState.gridReady) {
							this.nextState = 1;
							break;
						}
						MapManager mm = game.jowerState;
						FightEventHandler lambda = new FightEventHandler();
						lambda.fight = this;
						ServerRequests serverRequests = game.mapNodes.serverRequests;
						// Without gridReady, nextState stays -1 here, so the screen remains in
						// state 0 when this call returns.
						ServerRequests.enterTreasure(lambda, game.jowerState.enterDateline, null);
						break;
					}
					case 1: {
						// Entry into state 1 requests the user's fight only while the grid has no
						// path finder; once a path finder exists, it moves on to state 2.
						if (game.jowerState.mapGrid.pathFinder == null) {
							FightEventHandler lambda = new FightEventHandler();
							lambda.fight = this;
							FightRequests fightRequests = game.mapNodes.csFightRequests;
							FightRequests.requestUserFight(lambda);
							break;
						}
						this.nextState = 2;
						break;
					}
					case 2: {
						// Entering play applies the starting tile's effect once, unless its
						// skillId is 1 or 2 or the tile is not passive.
						switch (game.jowerState.mapGrid.cursor.tile.skillId) {
							case 1:
							case 2:
								break;
							default: {
								if (game.jowerState.mapGrid.cursor.tile.isPassive()) {
									game.jowerState.mapGrid.cursor.tile.execute();
									BaseSkill.applyEffect(game.jowerState.mapGrid.cursor.tile);
									WorldMap grid = game.jowerState.mapGrid;
								}
								break;
							}
						}
						break;
					}
					default:
						break;
				}
			}
			switch (this.state) {
				case 2: {
					// Per-frame play work runs between pause and resume of this scene. The result
					// of canAct is stored in jowerState.loaded and gates everything below, except
					// drag scrolling while busy.
					Scene.pause(this);
					game.jowerState.loaded = this.canAct();
					if (game.jowerState.loaded) {
						WorldMap battleData = this.map.battleData;
						int triggerCount = battleData.spawnList.size();
						for (int i = 0; i < triggerCount; i++) {
							((TileTrigger)battleData.spawnList.get(i)).trigger();
						}
						// The list is walked backwards so removeAt does not shift entries not yet
						// visited. Each update takes one from extra and removes the entry once it
						// drops below zero, so an entry with extra 2 is removed on the third
						// update.
						for (int i = battleData.tileMap.size() - 1; i >= 0; i--) {
							EffectCounter entry = (EffectCounter)battleData.tileMap.getAt(i);
							entry.extra--;
							if (entry.extra < 0) {
								battleData.tileMap.removeAt(i);
							}
						}
						// Only the head of the path is read. The direction toward it comes from
						// comparing it with the cursor tile, x before y, and the codes match the
						// search neighbours: 0 is y+1, 1 is x+1, 2 is y-1, 3 is x-1. A head on the
						// cursor's own cell gives 0.
						if (this.path != null && this.path.size() > 0) {
							GridLayout node = (GridLayout)this.path.get(0);
							int targetX = game.jowerState.mapGrid.cursor.tile.cost;
							int targetY = game.jowerState.mapGrid.cursor.tile.range;
							int direction;
							if (node.offset < targetX) {
								direction = 3;
							}
							else if (node.offset > targetX) {
								direction = 1;
							}
							else if (node.stride > targetY) {
								direction = 0;
							}
							else if (node.stride < targetY) {
								direction = 2;
							}
							else {
								direction = 0;
							}
							// The check block sets canWalk: a missing tile stops the walk, and a
							// disabled one is walkable. Any case that breaks out of the skill
							// switch instead of leaving the check block reaches the level messages
							// and ends with canWalk false, so the rest of the path is cleared
							// below.
							TileRef moveRef = this.map.battleData.getMove(direction);
							boolean canWalk;
							check: {
								if (moveRef.tile != null) {
									this.map.battleData.cursor.direction = direction;
									if (!moveRef.tile.isEnabled()) {
										canWalk = true;
									}
									else {
										switch (moveRef.tile.skillId) {
											case 3: {
												if (moveRef.tile.isPassive()) {
													// Opening needs a positive count under 604; one
													// count is used and the door animation is queued.
													// Otherwise the popup asks for a yellow key.
													if (game.jowerState.messageBox.getCount(604) > 0) {
														CountUpAnimation anim = new CountUpAnimation();
														anim.init(moveRef.tile);
														View2.queueEvent(this, anim);
														game.jowerState.messageBox.decCount(604);
														break;
													}
													TextString text = new TextString("你需要一把黄色的钥匙。");
													CardPopup popup = new CardPopup();
													popup.showVariant(text, 6, 1, null);
													break;
												}
												canWalk = true;
												break check;
											}
											case 4: {
												if (moveRef.tile.isPassive()) {
													// Same as case 3, with count 605 and a blue key
													// message.
													if (game.jowerState.messageBox.getCount(605) > 0) {
														CountUpAnimation anim = new CountUpAnimation();
														anim.init(moveRef.tile);
														View2.queueEvent(this, anim);
														game.jowerState.messageBox.decCount(605);
														break;
													}
													TextString text = new TextString("你需要一把蓝色的钥匙。");
													CardPopup popup = new CardPopup();
													popup.showVariant(text, 6, 1, null);
													break;
												}
												canWalk = true;
												break check;
											}
											case 5: {
												if (moveRef.tile.isPassive()) {
													// Same as case 3, with count 606 and a red key
													// message.
													if (game.jowerState.messageBox.getCount(606) > 0) {
														CountUpAnimation anim = new CountUpAnimation();
														anim.init(moveRef.tile);
														View2.queueEvent(this, anim);
														game.jowerState.messageBox.decCount(606);
														break;
													}
													TextString text = new TextString("你需要一把红色的钥匙。");
													CardPopup popup = new CardPopup();
													popup.showVariant(text, 6, 1, null);
													break;
												}
												canWalk = true;
												break check;
											}
											case 12: {
												// A passive tile of this kind runs its own action; a
												// non-passive one is walked over.
												if (moveRef.tile.isPassive()) {
													moveRef.tile.execute();
													break;
												}
												canWalk = true;
												break check;
											}
											case 13: {
												if (!moveRef.tile.isPassive()) {
													canWalk = true;
													break check;
												}
												break;
											}
											default: {
												break;
											}
										}
										// Level 2 and 3 tiles say which protection is needed (a
										// fire-avoiding or a water-avoiding pearl); any other
										// level gives no message.
										switch (moveRef.tile.level) {
											case 2: {
												TextString text = new TextString("你需要避火珠的保驾护航。");
												CardPopup popup = new CardPopup();
												popup.showVariant(text, 6, 1, null);
												break;
											}
											case 3: {
												TextString text = new TextString("你需要避水珠的保驾护航。");
												CardPopup popup = new CardPopup();
												popup.showVariant(text, 6, 1, null);
												break;
											}
											default: {
												break;
											}
										}
										canWalk = false;
									}
								}
								else {
									canWalk = false;
								}
							}
							// A walkable head starts a 4-step RangeProgressStepper from the
							// cursor's screen position to the node's cell, with stage 3 as
							// listener, stage 36 as callback and the node as region. The facing is
							// computed again from the node, using the same ordering as above.
							if (canWalk) {
								GridLayout node2 = (GridLayout)this.path.get(0);
								FightStep fstep = new FightStep();
								fstep.stage = 3;
								FightStep context = new FightStep();
								context.stage = 36;
								RangeProgressStepper rangeStepper = new RangeProgressStepper();
								rangeStepper.assets = this;
								rangeStepper.listener = fstep;
								rangeStepper.callback = context;
								rangeStepper.steps = 4;
								rangeStepper.step = 0;
								rangeStepper.from = new Point2();
								rangeStepper.from.x = game.jowerState.mapGrid.cursor.x;
								rangeStepper.from.y = game.jowerState.mapGrid.cursor.y;
								rangeStepper.region = node2;
								rangeStepper.to = this.map.cellToScreen(node2.offset, node2.stride);
								int nx = game.jowerState.mapGrid.cursor.tile.cost;
								int ny = game.jowerState.mapGrid.cursor.tile.range;
								int facing = node2.offset < nx ? 3 : node2.offset > nx ? 1 : node2.stride > ny ? 0 : node2.stride < ny ? 2 : 0;
								game.jowerState.mapGrid.cursor.direction = facing;
								View2.queueEvent(this, rangeStepper);
							}
							else {
								// A blocked step drops the whole remaining path, so auto-walk
								// stops at the first obstacle.
								this.path.clear();
							}
						}
						this.followCursor();
						this.handleKeys();
						// Control 17 opens an exit confirmation ("Exit level", "Leave this level's
						// adventure?") whose context is stage 35.
						int tapIndex = this.widget.getValue();
						switch (tapIndex) {
							case 17: {
								game.sound.playEffect(0);
								FightStep context = new FightStep();
								context.stage = 35;
								TextString title = new TextString("退出关卡");
								TextString body = new TextString("是否退出本关冒险？");
								DialogWindow dialog = new DialogWindow();
								dialog.showWithCancel(title, body, 6, context, null);
								break;
							}
							default:
								break;
						}
						// Any positive index resets input, so the same tap is not also taken as a
						// map tap below.
						if (tapIndex > 0) {
							InputState.reset();
						}
						// Tap-to-walk is off when gridReady is set. Only tiles that exist and have
						// a level other than 0 can be targets, the same test the search uses for
						// passable cells.
						if (!game.jowerState.gridReady && InputState.isClicked()) {
							int tapX = InputState.getCurX();
							int tapY = InputState.getCurY();
							Point2 cell = this.map.screenToCell(tapX, tapY);
							BaseSkill tile = this.map.battleData.tileAt(cell.x, cell.y);
							if (tile != null && tile.level != 0) {
								Point2 start = new Point2();
								start.x = this.map.battleData.cursor.tile.cost;
								start.y = this.map.battleData.cursor.tile.range;
								Point2 target = new Point2();
								target.x = tile.cost;
								target.y = tile.range;
								// A* search over passable tiles from the cursor tile to the tapped tile
								BattleView r = this.map;
								// Nodes are keyed by key(width), where width is the number of rows
								// in tileRows. The open registry holds candidates, and the closed
								// registry holds nodes already expanded.
								int width = r.battleData.tileRows.size();
								ObjectRegistry open = new ObjectRegistry();
								ObjectRegistry closed = new ObjectRegistry();
								GridLayout first = new GridLayout();
								first.root = null;
								first.offset = start.x;
								first.stride = start.y;
								first.distance = 0;
								int startX = start.x;
								int startY = start.y;
								first.estimate = GridLayout.heuristic(startX, target.x, target.y);
								open.register(first, first.key(width));
								GridLayout goal = null;
								pathSearch:
								while (true) {
									// Picks the open node with the lowest total by a linear scan,
									// keeping the earlier node on ties. An empty open list means
									// the target is unreachable, and the search ends with goal
									// null.
									GridLayout best = null;
									int openCount = open.size();
									for (int i = 0; i < openCount; i++) {
										GridLayout candidate = (GridLayout)open.getAt(i);
										int score = candidate.total();
										if (best == null || score < best.total()) {
											best = candidate;
										}
									}
									if (best == null) {
										break;
									}
									TextString bestKey = best.key(width);
									closed.register(best, bestKey);
									open.removeKey(bestKey);
									// Neighbour order is y+1, x+1, y-1, x-1, and each step costs
									// 10.
									for (int dir = 0; dir < 4; dir++) {
										GridLayout next = null;
										switch (dir) {
											case 0:
												next = new GridLayout();
												next.offset = best.offset;
												next.stride = best.stride + 1;
												break;
											case 1:
												next = new GridLayout();
												next.offset = best.offset + 1;
												next.stride = best.stride;
												break;
											case 2:
												next = new GridLayout();
												next.offset = best.offset;
												next.stride = best.stride - 1;
												break;
											case 3:
												next = new GridLayout();
												next.offset = best.offset - 1;
												next.stride = best.stride;
												break;
											default:
												break;
										}
										if (r.battleData.tileAt(next.offset, next.stride) == null || r.battleData.tileAt(next.offset, next.stride).level == 0) {
											continue;
										}
										TextString nextKey = next.key(width);
										if (closed.containsKey(nextKey)) {
											continue;
										}
										// A node that is already open gets best as its parent when
										// reaching it through best is cheaper; its estimate is
										// kept.
										if (open.containsKey(nextKey)) {
											GridLayout known = (GridLayout)open.getByKey(nextKey);
											if (best.distance + 10 < known.distance) {
												known.root = best;
												known.distance = known.root.distance + 10;
											}
											continue;
										}
										next.root = best;
										next.distance = next.root.distance + 10;
										int nextX = next.offset;
										int nextY = next.stride;
										next.estimate = GridLayout.heuristic(nextX, target.x, target.y);
										open.register(next, nextKey);
										// The target is accepted when it is first generated, not
										// when it is expanded. Tapping the cursor's own cell never
										// matches, because the start is closed first, so the whole
										// reachable area is searched and goal stays null.
										if (next.offset == target.x && next.stride == target.y) {
											goal = next;
											break pathSearch;
										}
									}
								}
								// The path is rebuilt from the goal back along root links,
								// stopping before the start node. From (2,2) to (4,2) via (3,2),
								// inserting at index 0 yields [(3,2), (4,2)].
								this.path = null;
								if (goal != null) {
									this.path = new ObjectList();
									for (GridLayout pnode = goal; pnode.root != null; pnode = pnode.root) {
										this.path.insert(0, pnode);
									}
								}
								// After every search, whether or not a route was found, a position
								// tween starting at the cursor's screen position is queued on the
								// map camera.
								Point2 start2 = new Point2();
								start2.x = this.map.game.jowerState.mapGrid.cursor.x;
								start2.y = this.map.game.jowerState.mapGrid.cursor.y;
								PositionTween frame = new PositionTween();
								frame.init(null, this.map, this.map.camera, start2.x, start2.y);
								View2.queueEvent(this, frame);
							}
						}
					}
					else if (this.busy) {
						// While busy, drags still scroll the map even though all other play input
						// is ignored.
						this.followCursor();
					}
					Scene.resume(this);
					break;
				}
				default:
					break;
			}
		} while (this.nextState != -1);
	}

	/**
	 * Tries one step in a direction code. A missing tile does nothing, and a disabled tile is
	 * walked onto at once. For enabled tiles, skillId 3, 4 and 5 use one message-box count to open
	 * when passive and are walked over otherwise; skillId 12 runs its action when passive, and 13
	 * blocks when passive. Any other enabled tile is never walked onto, and level 2 or 3 only
	 * shows why.
	 */
	public final void onCellTapped(int direction) {
		GameState2 gameState = GameState2.getInstance();
		TileRef moveRef = this.map.battleData.getMove(direction);
		if (moveRef.tile != null) {
			this.map.battleData.cursor.direction = direction;
			if (moveRef.tile.isEnabled()) {
				switch (moveRef.tile.skillId) {
					case 3: {
						if (moveRef.tile.isPassive()) {
							if (gameState.jowerState.messageBox.getCount(604) > 0) {
								CountUpAnimation anim = new CountUpAnimation();
								anim.init(moveRef.tile);
								View2.queueEvent(this, anim);
								gameState.jowerState.messageBox.decCount(604);
								return;
							}
							TextString text = new TextString("你需要一把黄色的钥匙。");
							CardPopup popup = new CardPopup();
							popup.showVariant(text, 6, 1, null);
							return;
						}
						else {
							this.walkToCell(moveRef);
							return;
						}
					}
					case 4: {
						if (moveRef.tile.isPassive()) {
							if (gameState.jowerState.messageBox.getCount(605) > 0) {
								CountUpAnimation anim = new CountUpAnimation();
								anim.init(moveRef.tile);
								View2.queueEvent(this, anim);
								gameState.jowerState.messageBox.decCount(605);
								return;
							}
							TextString text = new TextString("你需要一把蓝色的钥匙。");
							CardPopup popup = new CardPopup();
							popup.showVariant(text, 6, 1, null);
							return;
						}
						else {
							this.walkToCell(moveRef);
							return;
						}
					}
					case 5: {
						if (moveRef.tile.isPassive()) {
							if (gameState.jowerState.messageBox.getCount(606) > 0) {
								CountUpAnimation anim = new CountUpAnimation();
								anim.init(moveRef.tile);
								View2.queueEvent(this, anim);
								gameState.jowerState.messageBox.decCount(606);
								return;
							}
							TextString text = new TextString("你需要一把红色的钥匙。");
							CardPopup popup = new CardPopup();
							popup.showVariant(text, 6, 1, null);
							return;
						}
						else {
							this.walkToCell(moveRef);
							return;
						}
					}
					case 12: {
						if (moveRef.tile.isPassive()) {
							moveRef.tile.execute();
							return;
						}
						else {
							this.walkToCell(moveRef);
							return;
						}
					}
					case 13: {
						if (moveRef.tile.isPassive()) {
							return;
						}
						else {
							this.walkToCell(moveRef);
							return;
						}
					}
					default: {
						switch (moveRef.tile.level) {
							case 2: {
								TextString text = new TextString("你需要避火珠的保驾护航。");
								CardPopup popup = new CardPopup();
								popup.showVariant(text, 6, 1, null);
								break;
							}
							case 3: {
								TextString text = new TextString("你需要避水珠的保驾护航。");
								CardPopup popup = new CardPopup();
								popup.showVariant(text, 6, 1, null);
								break;
							}
							default: {
								return;
							}
						}
					}
				}
			}
			else {
				this.walkToCell(moveRef);
			}
		}
	}

	@Override
	public final void onChildRemoved(View2 sender, Event event) {
		Scene.pop(this, sender, event);
	}

	@Override
	public final boolean isPending() {
		return View2.isPending(this);
	}

	@Override
	public final Element getTexture() {
		return null;
	}

	@Override
	public final boolean showBackButton() {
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

	@Override
	public final void reset() {
	}

	@Override
	public final int getNextSceneId() {
		return -1;
	}

	@Override
	public final boolean isFinished() {
		return false;
	}

	/** Whether the auto-walk path still has steps left. */
	public final boolean isMoving() {
		return this.path != null && this.path.size() > 0;
	}

	/** Drops the rest of the auto-walk path; the step under way still finishes. */
	public final void stopMoving() {
		if (this.path != null) {
			this.path.clear();
		}
	}

	/**
	 * True only when input is active, this view has no pending work, neither busy nor loading is
	 * set, the busy-layer queue is empty and busyDepth is at most 0.
	 */
	public final boolean canAct() {
		return InputState.isActive() && !View2.isPending(this) && !this.busy && !this.loading && game.busyLayer.queue.size() <= 0 && game.mapNodes.busyDepth <= 0;
	}

	/**
	 * Checks four key masks in a fixed order and moves by the first one pressed or held: 16400
	 * gives direction 3, 32832 gives 1, 4100 gives 2 and 8448 gives 0. At most one step per update
	 * can result.
	 */
	public final void handleKeys() {
		if (!InputState.isPressedOrHeld(16400)) {
			if (!InputState.isPressedOrHeld(32832)) {
				if (!InputState.isPressedOrHeld(4100)) {
					if (!InputState.isPressedOrHeld(8448)) {
						return;
					}
					this.onCellTapped(0);
					return;
				}
				this.onCellTapped(2);
				return;
			}
			this.onCellTapped(1);
			return;
		}
		this.onCellTapped(3);
	}
}
