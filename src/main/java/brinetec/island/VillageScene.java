/*
 * Runs the isometric 30 by 30 manor map: a grid of per-tile tasks records which land is free and
 * which building covers each tile, and the scene draws scenery, actors and buildings through a
 * zoomable camera. Each update first applies a pending nextState, entering browsing (which loads
 * the map and then switches to edit), edit, move, menu or upgrade, and then runs that state's
 * input and selector handling. Placement goes through canPlaceAt, occupyCell and clearFootprint,
 * which keep origin cells and owner links on the grid consistent. Changes are sent to the server
 * with a ServerMessageHandler bound back to this scene. On the player's own map (initMode 0)
 * update also spawns trade-invite visitors and treasure chests into the actor queues that draw
 * renders.
 */
package brinetec.island;

import brinetec.actors.ActorState;
import brinetec.actors.CombatActor;
import brinetec.actors.StateQueues;
import brinetec.actors.TradeActor;
import brinetec.anim.BounceAnimation;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.building.BuildingType;
import brinetec.buildings.ArrowIndicator;
import brinetec.buildings.BounceEffect;
import brinetec.buildings.BobEffect;
import brinetec.buildings.RewardPopup;
import brinetec.buildings.SlideAnimation;
import brinetec.buildings.WobbleEffect;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.crop.CropItemList;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.battle4.BattleScene;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.dungeon.DungeonText;
import brinetec.nodes.SettlementNode;
import brinetec.graphics.AnimationAction;
import brinetec.graphics.Board;
import brinetec.graphics.FrameModule;
import brinetec.graphics.Music;
import brinetec.hud.MapTipWindow;
import brinetec.map3.MapScene;
import brinetec.registry.ObjectRegistry;
import brinetec.battle5.Battle;
import brinetec.pages.CarouselView;
import brinetec.player.PlayerCache;
import brinetec.player.PlayerData;
import brinetec.requests.ServerRequests;
import brinetec.text3.TextTable;
import brinetec.task.BaseTask;
import brinetec.task.IdleTask;
import brinetec.task.UpgradeTask;
import brinetec.trade.TradeInvite;
import brinetec.trade.TradeState;
import brinetec.util.ByteBuf;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.ErrorReporter;
import brinetec.util.Dimension;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends Scene {

	/**
	 * Values of the inherited state and nextState fields; a nextState written during one update is
	 * applied at the start of the pending-state step of the next update.
	 */
	private static final byte STATE_BROWSING = 0;
	public static final byte STATE_EDIT = 1;
	private static final byte STATE_MOVE = 6;
	private static final byte STATE_MENU = 12;
	public static final byte STATE_UPGRADE = 23;

	/**
	 * Side length of the square grid; valid tile coordinates run from 0 to 29 on both axes, and
	 * several loops use the literal 30 in its place.
	 */
	private static final int TILE_COUNT = 30;

	/**
	 * Added to y in tileToScreen and in the screen-to-tile step of buildingToScreen, so both
	 * conversions shift by the same amount.
	 */
	private static final int TILE_BORDER = 0;

	public Listener onTapListener;
	public Listener onDragListener;
	public BuildingManager worldMap;
	public CarouselView dialog;
	public Layout uiGroup;
	public Layout uiTemplate;
	public BuildingAreaScanner pathFinder;
	public Music spriteSheet;
	public Sprite backgroundSprite;
	public Sprite leftSprite;
	public Sprite rightSprite;
	public Sprite bottomSprite;
	/**
	 * Present only while lifeSkillState reports a couple; loveHouseEnabled caches that flag so
	 * update builds or drops the actor only when the flag changes.
	 */
	public BattleScene loveHouseItem;
	public boolean loveHouseEnabled;
	/**
	 * Follows configData.flagE in the same way the love house follows the couple flag, cached in
	 * skyDoorEnabled.
	 */
	public BounceAnimation skyDoorItem;
	public boolean skyDoorEnabled;
	/**
	 * Reset to zero on every state change and increased only in the edit state, so the chest timer
	 * in update counts edit-state updates since the last state change.
	 */
	public int tickCount;
	public PlacementController selector;
	/**
	 * Despite the names these hold a tile position, not pixels: they are set from placement
	 * searches, taps and buildingToScreen results, and read by the state handlers, the dialog
	 * placement and confirmPlacement.
	 */
	public int mouseX;
	public int mouseY;
	public Viewport camera;
	public CropItemList renderer;
	public PlayerData mapOwner;
	/**
	 * Set when a tap lands on a building marker so the plain tile tap later in the same update is
	 * ignored; update clears it before the state handling each frame.
	 */
	public boolean pendingDrop;
	public boolean needsRedraw;
	public boolean hasPendingDrop;
	public DateTime panel;
	/**
	 * Camera zoom as a percent of its base, refreshed on every input pass without a pinch, so a
	 * pinch scales from the value it had when the pinch began.
	 */
	public int zoomPercent;
	public Container uiRoot;
	public Listener viewListener;
	public ObjectList selectionList = null;
	/**
	 * Rows indexed by tile y, each holding 30 cells indexed by tile x. A cell is null where there
	 * is no land, a task with neither building nor owner when the land is free, the origin task of
	 * a building, or a task whose owner is the origin task of the building covering it.
	 */
	public ObjectList cellGrid = null;
	public ObjectList pendingCells = null;
	public ObjectList overlayList = null;
	public Board groundBoard = null;
	public ScrollOffsets offsets;
	/**
	 * Scales with the screen width: 110 on a 2400-wide screen, 55 on a 1200-wide one; setZoom
	 * derives its lower limit from it.
	 */
	public int minZoom;
	public boolean firstFrame;
	/**
	 * Queue 0 is drawn under the ground board, queue 2 is drawn last over everything, and queue 1
	 * holds the trade visitors and treasure chests; update prunes finished actors from every
	 * queue.
	 */
	public StateQueues effects;
	public boolean initialized;
	/**
	 * 0 when guildData is empty, which shows the player's own manor; 1 shows the manor of
	 * guildData.current, fetched from the server when browsing starts.
	 */
	public byte initMode;
	/** Frames that pass between two draws of the ground animation; the loop draws once per update. */
	public int frameDelta = 1;

	/**
	 * Builds the grid before any building is known: a free task on every land tile and null
	 * elsewhere. Buildings are put on it when the browsing state starts.
	 */
	public VillageScene() {
		int uiScale;
		int i;

		// Balanced by popLayer in onShow, so the layer pushed here lasts until the scene is first
		// shown.
		game.tileLayer.pushLayer();

		uiScale = ScreenMetrics.getWidth();

		offsets = new ScrollOffsets();

		// For example, a 1200-wide screen gives 1200 * 110 / 2400 = 55.
		minZoom = (uiScale * 110) / 2400;

		firstFrame = true;
		this.effects = new StateQueues();

		this.cellGrid = new ObjectList();

		// one row per tile row; tiles without land stay empty
		for (i = 0; i < 30; i++) {
			int j;
			ObjectList rowList;

			rowList = new ObjectList();
			rowList.setSize(30);

			for (j = 0; VillageScene.TILE_COUNT > j; j++) {
				// isLand takes the column first, so j is the x coordinate and i the y coordinate;
				// the free task placed here is what canPlaceAt accepts as an empty tile.
				if (game.landMap.isLand(j, i)) {
					IdleTask building;

					building = new IdleTask();

					rowList.set(j, building);
				} else {
					rowList.set(j, (Object) null);
				}
			}

			this.cellGrid.add((Object) rowList);
		}

		this.overlayList = new ObjectList();

		this.initialized = false;
		// Any guild data present switches the scene to showing another player's map.
		if (game.guildData.isEmpty()) {
			this.initMode = 0;
		} else {
			this.initMode = 1;
		}

	}

	/**
	 * Recomputes the influence bonus of farm plots around a kind-4 building with a positive
	 * upgradeId while it is dragged from its original tile to tileX, tileY. Plots near the new
	 * tile get computeBonus plus upgradeId; plots only near the original tile fall back to
	 * computeBonus alone. Both groups are flagged through setState so they refresh.
	 */
	private void updateNeighbors(BaseTask task, int tileX, int tileY) {
		BuildingType bt;
		Building building;
		ObjectMap map;
		ObjectList originalTasks;
		ObjectList hoverTasks;
		BaseTask selected;
		int i;
		int count;
		int len;
		if (task != null) {
			building = task.building;
			bt = building.type;
			// The kind != 1 test adds nothing once kind must equal 4; any other building, a null
			// type or an upgradeId of zero or less leaves all plots untouched.
			if (bt != null && bt.kind != 1 && bt.kind == 4 && bt.upgradeId > 0) {
				map = this.pathFinder.findNeighbors(building, tileX, tileY);

				// The map is keyed by the text of each plot's buildingId, which is what the
				// containsKey test below uses to spot plots in range of both tiles.
				originalTasks = map.values();
				count = originalTasks.size();
				if (count > 0) {
					for (i = 0; i < count; i++) {
						BaseTask c = (BaseTask) originalTasks.get(i);
						SettlementNode sn = (SettlementNode) c.building;

						if (sn != null) {
							sn.totalInfluRatio = this.pathFinder.computeBonus(sn, sn.x, sn.y);
							sn.totalInfluRatio += bt.upgradeId;
							BaseTask.setState(c, 2, true);
						}
					}
				}
				// selector.selectedBuilding must be non-null here, because its originX and originY give
				// the building's previous tile.
				selected = this.selector.selectedBuilding;
				int originalTaskX = selected.originX;
				int originalTaskY = selected.originY;

				// neighbours of the old position lose the bonus unless they are still in range
				hoverTasks = this.pathFinder.findNeighbors(building, originalTaskX, originalTaskY).values();
				len = hoverTasks.size();
				if (len > 0) {
					for (i = 0; i < len; i++) {
						BaseTask c = (BaseTask) hoverTasks.get(i);
						SettlementNode sn = (SettlementNode) c.building;

						if (sn != null) {
							// For example, a plot within range of both the old and the new tile
							// keeps computeBonus plus upgradeId and is not flagged again; a plot
							// only within the old range drops to plain computeBonus.
							if (map.containsKey(TextString.valueOf(sn.buildingId))) {
								sn.totalInfluRatio = this.pathFinder.computeBonus(sn, sn.x, sn.y) + bt.upgradeId;
							} else {
								sn.totalInfluRatio = this.pathFinder.computeBonus(sn, sn.x, sn.y);
								BaseTask.setState(c, 2, true);
							}
						}
					}
					return;
				}
			}
		}

	}

	/**
	 * Moves a board to the isometric screen position of a tile, at height 0.
	 */
	public static void placeSprite(Board sprite, int tileX, int tileY) {
		Point2 p;
		p = tileToScreen(tileX, tileY);
		sprite.setPosition(p.x, p.y, 0);
	}

	/**
	 * True when every tile of the rectangle lies on the grid; a zero or negative width or height
	 * returns true without checking anything.
	 */
	public static boolean canPlaceArea(int left, int top, int width, int height) {
		for (int dx = 0; dx < width; dx++) {
			for (int dy = 0; dy < height; dy++) {
				if (!isInsideGrid(left + dx, top + dy)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Isometric mapping with 80-pixel wide, 40-pixel high diamonds and x centred on 1200. For
	 * example, tile (3, 1) gives x = (2 * 80) / 2 + 1200 = 1280 and y = 5 * 20 = 100.
	 */
	public static Point2 tileToScreen(int tileX, int tileY) {
		Point2 screen;
		screen = new Point2();
		screen.x = ((tileX - tileY) * 80) / 2 + 1200;
		screen.y = (tileX + tileY + 1) * 20 + TILE_BORDER;
		return screen;
	}

	// tile position of a task from its screen position
	private static Point2 buildingToScreen(BaseTask task) {
		Point2 screen, world;

		world = new Point2();
		world.x = task.screenX - 1200;
		world.y = task.screenY + TILE_BORDER;

		screen = new Point2();
		// Undoes the isometric mapping of tileToScreen: for the screen point (1280, 100) of tile
		// (3, 1), sum is 80 + 200 = 280 and diff is 200 - 80 = 120, and MathUtil.toTile turns each
		// into a tile coordinate.
		int sum = world.x + world.y * 2;
		int diff = world.y * 2 - world.x;
		screen.x = MathUtil.toTile(sum);
		screen.y = MathUtil.toTile(diff);

		return screen;
	}

	/**
	 * Queues a bob effect on the parent view, with duration 4 raised to 5, as feedback after a
	 * building is placed or moved.
	 */
	private void spawnEffect() {
		BobEffect effect = new BobEffect();
		effect.target = parent;
		effect.frame = 0;
		effect.phase = 0;
		effect.duration = 4;
		effect.duration++;
		effect.start();
		View2.queueEvent(this, effect);
	}

	/**
	 * Applies pinch zoom and the zoom keys, then calls onTapListener with the value 0. A pinch of
	 * scale 15000 with zoomPercent 80 gives s = 120, and setZoom runs only if that differs from
	 * the current percent.
	 */
	private void handleInput() {
		if (InputState.isPinching()) {
			int s = InputState.getPinchScale() * zoomPercent / 10000;
			if (s != zoomPercent) {
				setZoom(s, 100);
			}
		} else {
			int zoomPercent2 = (this.camera.zoom * 100) / this.camera.baseZoom;
			this.zoomPercent = zoomPercent2;
		}
		// Key code 16 zooms out and 64 zooms in by 40 while held, bounded by 2400; a press of 32
		// resets to 2400. Only one of the three acts per call, in that order.
		if (InputState.isKeyHeld(16)) {
			this.camera.zoom -= 40;
			setZoom(this.camera.zoom, 2400);
		} else if (InputState.isKeyHeld(64)) {
			this.camera.zoom += 40;
			setZoom(this.camera.zoom, 2400);
		} else if (InputState.isKeyPressed(32)) {
			setZoom(2400, 2400);
		}
		if (this.onTapListener != null) {
			IntValue v;

			v = new IntValue();
			v.value = 0;

			this.onTapListener.onValue(v);
		}
	}

	/**
	 * Bounds test for tile coordinates 0 to 29; raw pointer tiles must pass it before they index
	 * the grid.
	 */
	public static boolean isInsideGrid(int tileX, int tileY) {
		if (tileX >= 0) {
			if (tileY >= 0) {
				if (TILE_COUNT > tileX) {
					if (TILE_COUNT > tileY) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the cell as stored: null outside the grid or on water, otherwise a free task, an
	 * origin task or a covered task whose owner leads to the origin.
	 */
	private BaseTask getBuildingAt(int tileX, int tileY) {
		if (TILE_COUNT > tileX) {
			if (TILE_COUNT > tileY) {
				if (tileY >= 0) {
					if (tileX >= 0) {
						ObjectList row = (ObjectList) cellGrid.get(tileY);
						return (BaseTask) row.get(tileX);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Finds the building's origin cell and returns its footprint in screen coordinates, or null
	 * when the id isn't on the grid or its animation hasn't loaded. The rectangle is built in map
	 * units around the entity position, then passed through the camera.
	 */
	@Override
	public final Rect getBuildingBounds(int buildingId) {
		Rect bounds;
		int rowMax, y, maxX, x;
		BaseTask task;
		ObjectList row;
		// -1 is searched like any other id. Only the origin cell carries the building, so the first
		// match found is that building's task.
		switch (buildingId) {
			case -1: {
			}
			default: {
				rowMax = cellGrid.size();
				y = 0;
				while (rowMax > y) {
					row = (ObjectList) cellGrid.get(y);
					maxX = row.size();
					x = 0;
					while (maxX > x) {
						task = (BaseTask) row.get(x);
						if (task != null) {
							if (task.building != null) {
								if (task.building.buildingId == buildingId) {
									if (task.entity.animation.isLoaded()) {
										int level;
										level = task.building.getLevel();
										Dimension dim;
										dim = task.building.getSize(level);

										bounds = new Rect();
										// For a 2 by 2 building: width 80, height 40, x = posX -
										// 40, and y = posY + 20 - 20 = posY.
										bounds.width = (dim.width * 80 / 2);
										bounds.height = (dim.height * 40 / 2);
										bounds.x = task.entity.posX - ((dim.width * 80 / 4));

										bounds.y = task.entity.posY
												+ ((dim.height - 1) * 20)
												- (bounds.height / 2);
										bounds.x = this.camera.toScreenX(bounds.x);
										bounds.y = this.camera.toScreenY(bounds.y);
										bounds.width = this.camera.scaleLength(bounds.width);
										bounds.height = this.camera.scaleLength(bounds.height);
										return bounds;
									}
									return null;
								}
							}
						}
						x++;
					}
					y++;
				}
				break;
			}
		}
		return null;
	}

	@Override
	public final View2 getChildView(TextString name, boolean create) {
		return Scene.findChild(this, name, create);
	}

	/**
	 * On the own map, stores the camera zoom on game and detaches the callbacks of queued requests
	 * whose op is one of the listed manor operations, before the default show and the popLayer
	 * that balances the constructor.
	 */
	@Override
	public final void onShow() {
		int i, max;
		IntValue v = null;
		ObjectList list = null;
		ObjectMap map = null;
		TextString key, b;
		if (this.initMode == 0) {
			game.savedZoom = this.camera.zoom;
			game.savedZoomBase = this.camera.baseZoom;
			v = new IntValue();
			list = new TextString(
					"collectmoney,maturing,plant,fastPlant,dismantle,dismantleconfirm,create,createconfirm,accepttrade,move")
					.split(',');
			// The map is used as a set; every key shares the same IntValue and only containsKey is
			// asked.
			map = new ObjectMap();
			max = list.size();
			i = 0;
			while (max > i) {
				b = (TextString) list.get(i);
				map.put(b, v);
				i++;
			}
			// pending requests for these operations lose their callback
			key = new TextString();
			for (i = 0, max = game.mapNodes.requestQueue.size(); max > i; i++) {
				Battle action;
				action = (Battle) game.mapNodes.requestQueue.get(i);
				key.set("op");
				b = action.config.getString(key);
				if (map.containsKey(b)) {
					action.action = null;
				}
			}
		}
		Scene.defaultShow(this);
		game.tileLayer.popLayer();
	}

	public final void setMouse(int x, int y) {
		this.mouseX = x;
		this.mouseY = y;
	}

	/**
	 * Spawns count bouncing "bengbeng" sprites at a position, each starting 3 steps later than the
	 * one before, with directions alternating between 4 and 8 from a random start. When goldAmount
	 * is positive, a floating counter copied from uiGroup shows the amount with the icon at
	 * spriteIndex and wobbles in place.
	 */
	public final void spawnBuildings(int spriteIndex, int goldAmount,
			int posX, int posY, int posZ,
			VillageScene scene, int count) {
		BounceEffect itemFx;
		int st;
		TextString spriteName;
		if (game.random.pick(0, 1) == 0) {
			st = 4;
		} else {
			st = 8;
		}
		int i = 0;
		while (i < count) {
			itemFx = new BounceEffect();
			itemFx.arrowDuration = spriteIndex;
			itemFx.scene = scene;

			itemFx.direction = st;

			itemFx.delay = i * 3 + 0;
			spriteName = new TextString("bengbeng");
			itemFx.sprite = GameState2.getInstance().tileLayer.getDesc(spriteName, null);

			itemFx.sprite.setPosition(posX, posY, posZ);

			itemFx.speed = FastMath.random(-3);

			itemFx.lastPhase = FastMath.randomRange(0, 800);
			itemFx.start();
			View2.queueEvent(this, itemFx);
			if (st == 8) {
				st = 4;
			} else {
				st = 8;
			}
			i++;
		}
		Layout floater = uiGroup.copy();
		if (goldAmount > 0) {

			WobbleEffect shakeFx = new WobbleEffect();

			shakeFx.scene = scene;

			shakeFx.startX = posX;

			shakeFx.startY = posY - posZ;

			shakeFx.tick = 0;
			shakeFx.view = floater;

			floater.layout();

			ObjectList bf = floater.resources.group(1);

			Counter bj = (Counter) floater.findWidget(2);

			bj.image = (Sprite) bf.get(spriteIndex);

			TextString goldText = TextString.valueOf(goldAmount);

			int tsize = goldText.length();

			Header bi = (Header) floater.findWidget(1);

			bi.setText(goldText, '0');
			// The counter widens by one digit sprite width plus 1 per digit: 250 with 12-pixel
			// digits adds 3 * 13 = 39.
			floater.width = (short) ((((Sprite) floater.resources.group(2).get(0)).getWidth() + 1) * tsize
					+ floater.width);
			shakeFx.phase = 0;

			shakeFx.peak = 10;

			shakeFx.length = 20;
			shakeFx.start();
			View2.queueEvent(this, shakeFx);
		}
	}

	/**
	 * Moves the mouse tile to the first tile near it where the building fits, snaps the selector
	 * board there and starts a slide animation; if none of the 900 tried offsets fits, nothing
	 * changes.
	 */
	public final void placeBuilding(Building building) {
		Point2 placement;
		SlideAnimation shake;

		// walks the offset table around the pointer until the building fits
		int i = 0;
		while (true) {
			// The offset table holds at least 900 coordinate pairs, one for each cell of the 30 by
			// 30 grid.
			if (i >= 900) {
				placement = null;
				break;
			}
			ScrollOffsets table = this.offsets;
			int baseX = this.mouseX;
			int baseY = this.mouseY;
			int index = i * 2;
			placement = new Point2();
			placement.x = table.coords.get(index);
			placement.y = table.coords.get(index + 1);
			int firstX = table.coords.get(0);
			int firstY = table.coords.get(1);
			// Offsets are taken relative to the first table entry, so entry 0 tests the mouse tile
			// itself. For example, with the first entry (15, 15), entry (16, 14) and the mouse at
			// (4, 9), the candidate is (5, 8).
			placement.x = baseX - firstX + placement.x;
			placement.y = baseY - firstY + placement.y;
			if (canPlaceAt(placement.x, placement.y, building)) {
				break;
			}
			i++;
		}
		if (placement != null) {
			setMouse(placement.x, placement.y);
			placeSprite(this.selector.state, this.mouseX,
					this.mouseY);

			IslandScene sc;
			sc = (IslandScene) parent;
			shake = new SlideAnimation();

			shake.init(sc, this.camera, selector.state.posX, selector.state.posY);

			View2.queueEvent(this, shake);
		}
	}

	/**
	 * Puts a building task on its origin cell and points every other footprint cell's owner at it,
	 * reporting through ErrorReporter when a cell already holds a building or belongs to one. The
	 * report doesn't stop the write, so the new task replaces whatever was there.
	 */
	public final void occupyCell(BaseTask task) {
		BaseTask existing;
		if (task == null) {
			return;
		}
		// A task whose origin lies off the grid is ignored completely.
		if (task.building.x < TILE_COUNT) {
			if (task.building.y < TILE_COUNT) {
				if (task.building.y >= 0) {
					if (task.building.x >= 0) {
						ObjectList row;
						Building building;
						row = (ObjectList) cellGrid.get(task.building.y);
						existing = getBuildingAt(task.building.x, task.building.y);
						if (existing != null) {
							if (existing.building != null) {
								TextString fmt, t2, t3;
								fmt = new TextString("\u8be5\u683c\u5df2\u6709\u5efa\u7b51GX = $0 /GY = $1");

								t2 = TextString.valueOf(task.building.x);
								t3 = TextString.valueOf(task.building.y);

								fmt.replace(game.placeholder0, t2).replace(game.placeholder1, t3);

								ErrorReporter.report();
							} else if (existing.owner != null) {
								TextString fmt, t2, t3;
								fmt = new TextString("\u8be5\u683c\u5df2\u7ecf\u5c5e\u4e8e\u5df2\u6709\u5efa\u7b51GX = $0 /GY = $1");

								t2 = TextString.valueOf(task.building.x);
								t3 = TextString.valueOf(task.building.y);

								fmt.replace(game.placeholder0, t2).replace(game.placeholder1, t3);

								ErrorReporter.report();
							}
						}
						row.set(task.building.x, task);
						building = task.building;

						int level;
						level = building.getLevel();

						Dimension tmp;
						int w, h, maxX, maxY, y, x;
						tmp = building.getSize(level);

						w = tmp.width;
						h = tmp.height;
						maxX = task.building.x + w;
						maxY = task.building.y + h;
						// the other covered tiles point back to the building
						x = task.building.x;
						while (maxX > x) {
							y = task.building.y;
							while (maxY > y) {
								int isOther = 1;
								// The origin cell already holds the task itself, so only the other
								// cells get an owner link.
								if ((x == task.building.x) && (y == task.building.y)) {
									isOther = 0;
								}
								if (isOther != 0) {
									BaseTask slot, loopTag;
									slot = getBuildingAt(x, y);
									if (slot != null) {
										if (slot.building != null) {
											TextString fmt, t2, t3;
											fmt = new TextString("\u8be5\u683c\u5df2\u6709\u5efa\u7b51GX = $0 /GY = $1");

											t2 = TextString
													.valueOf(task.building.x);
											t3 = TextString
													.valueOf(task.building.y);

											fmt.replace(game.placeholder0, t2).replace(game.placeholder1, t3);

											ErrorReporter.report();
										} else if (slot.owner != null) {
											TextString fmt, t2, t3;
											fmt = new TextString("\u8be5\u683c\u5df2\u7ecf\u5c5e\u4e8e\u5df2\u6709\u5efa\u7b51GX = $0 /GY = $1");

											t2 = TextString.valueOf(task.building.x);

											t3 = TextString.valueOf(task.building.y);

											fmt.replace(game.placeholder0, t2).replace(game.placeholder1, t3);

											ErrorReporter.report();
											ErrorReporter.report();
										}
									}
									// Cells off the grid or without land return null and get no
									// link, so part of a footprint may stay unlinked.
									loopTag = getBuildingAt(x, y);
									if (loopTag != null) {
										loopTag.owner = task;
									}
								}
								y++;
							}
							x++;
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves any covered tile to its building's origin task; a free tile returns its free task,
	 * so callers still test building for null.
	 */
	public final BaseTask getBuildingAtOrParent(int tileX, int tileY) {
		BaseTask task = getBuildingAt(tileX, tileY);
		if (task != null) {
			if (task.owner != null) {
				task = task.owner;
			}
		} else {
			task = null;
		}
		return task;
	}

	/**
	 * Paints back to front: scenery or a flat fill, queue 0 actors, the ground board, the camera
	 * content, the selected building while moving, in the menu or upgrading, child views, the
	 * bottom scenery sprite and last queue 2 actors. The render scale is fixed point with 10000 as
	 * one, so zoom 1200 over base 2400 gives 5000.
	 */
	@Override
	public final void draw(Canvas2 canvas) {
		ObjectList actors;
		int sw;
		int sh;
		int i;
		int delta;
		game.renderScale.scale = (this.camera.zoom * 10000)
				/ this.camera.baseZoom;
		game.renderScale.targetScale = game.renderScale.scale;
		game.renderScale.apply();
		sw = ScreenMetrics.getWidth();
		sh = ScreenMetrics.getHeight();

		boolean bgLoad;
		bgLoad = false;

		if (game.friendList.renderBackground) {
			bgLoad = true;
			if (ScreenMetrics.getDisplayHeight() > 480 && ScreenMetrics.getDisplayWidth() > 480) {
				bgLoad = true;
			}
		}

		if (bgLoad) {

			// the scenery sprites are taken from the first sequence of the sheet
			if (this.backgroundSprite == null && this.spriteSheet.isLoaded()) {
				ByteBuf sequence = (ByteBuf) this.spriteSheet.sequences.get(0);
				byte s;
				FrameModule slot;

				// Sequence entries 0, 1, 3 and 5 choose the background, left, right and bottom
				// images, each from the first module of its action's first frame; the null test on
				// backgroundSprite stops this after the first success.
				s = sequence.get(0);
				slot = (FrameModule) ((ObjectList) ((AnimationAction) this.spriteSheet.actions.get(s)).frames.get(0)).get(0);
				this.backgroundSprite = (Sprite) this.spriteSheet.images.get(slot.imageIndex);

				s = sequence.get(1);
				slot = (FrameModule) ((ObjectList) ((AnimationAction) this.spriteSheet.actions.get(s)).frames.get(0)).get(0);
				this.leftSprite = (Sprite) this.spriteSheet.images.get(slot.imageIndex);

				s = sequence.get(3);
				slot = (FrameModule) ((ObjectList) ((AnimationAction) this.spriteSheet.actions.get(s)).frames.get(0)).get(0);
				this.rightSprite = (Sprite) this.spriteSheet.images.get(slot.imageIndex);

				s = sequence.get(5);
				slot = (FrameModule) ((ObjectList) ((AnimationAction) this.spriteSheet.actions.get(s)).frames.get(0)).get(0);
				this.bottomSprite = (Sprite) this.spriteSheet.images.get(slot.imageIndex);
			}
			if (this.backgroundSprite != null) {
				int w = this.backgroundSprite.getWidth();
				// Scaled to the screen width in units of 10000: a 1200-wide screen and a 600 by
				// 400 image give 20000 and a centre y of 400, so the image's top touches the
				// screen top.
				int scale = (sw * 10000) / w;
				int h = this.backgroundSprite.getHeight();
				int px = sw / 2;
				int py = h * sw / (w * 2);
				canvas.drawSprite(this.backgroundSprite, px, py, 0,
						false, scale, scale, -1);
			}
			if (this.leftSprite != null) {
				// When the parent view is wider than the screen, the width comes from parent.width
				// through MathUtil.interpolate, up to 120 percent of the screen, and x and y
				// follow the parent's offset. Otherwise the sprite spans the screen and only y
				// follows parent.y.
				if (parent.width >= sw) {
					int leftMaxWidth = (sw * 120) / 100;
					int drawW = MathUtil.interpolate(parent.width, sw, sw, 2400, leftMaxWidth);
					int w = this.leftSprite.getWidth();
					int scale = (drawW * 10000) / w;
					int h = this.leftSprite.getHeight() * drawW / w;
					int rangeIn = sw - parent.width;
					int rangeOut = sw - drawW;
					int x = MathUtil.interpolate(parent.x, 0, 0, rangeIn, rangeOut);
					int y = MathUtil.interpolate(parent.y, 0, 0, rangeIn, rangeOut);
					int px = x + drawW / 2;
					int py = y + h / 2;
					canvas.drawSprite(this.leftSprite, px, py,
							0, false, scale, scale, -1);
				} else {
					int w = this.leftSprite.getWidth();
					int scale = (sw * 10000) / w;
					int h = this.leftSprite.getHeight() * sw / w;
					int y = MathUtil.interpolate(parent.y, -100, -20, 0, 0);
					int px = sw / 2;
					int py = y + h / 2;
					canvas.drawSprite(this.leftSprite, px, py,
							0, false, scale, scale, -1);
				}
			}
			if (this.rightSprite != null) {
				if (parent.width >= sw) {
					// Same scheme as the left sprite, up to 140 percent of the screen width and
					// placed a twentieth of the parent's height lower.
					int rightMaxWidth = (sw * 140) / 100;
					int drawW = MathUtil.interpolate(parent.width, sw, sw, 2400, rightMaxWidth);
					int w = this.rightSprite.getWidth();
					int scale = (drawW * 10000) / w;
					int h = this.rightSprite.getHeight() * drawW / w;
					int rangeIn = sw - parent.width;
					int rangeOut = sw - drawW;
					int x = MathUtil.interpolate(parent.x, 0, 0, rangeIn, rangeOut);
					int y = MathUtil.interpolate(parent.y, 0, 0, rangeIn, rangeOut);
					int top = parent.height * 1 / 20 + y;
					int px = x + drawW / 2;
					int py = top + h / 2;
					canvas.drawSprite(this.rightSprite, px, py,
							0, false, scale, scale, -1);
				} else {
					int w = this.rightSprite.getWidth();
					int scale = (sw * 10000) / w;
					int h = this.rightSprite.getHeight() * sw / w;
					int y = MathUtil.interpolate(parent.y, -100, -30, 0, 0) + parent.height * 1 / 10;
					int px = sw / 2;
					int py = y + h / 2;
					canvas.drawSprite(this.rightSprite, px, py,
							0, false, scale, scale, -1);
				}
			}
		} else {
			// Flat colour used when background rendering is turned off.
			canvas.fill(-16758136);
		}

		int offX = View2.getOffsetX(this);
		int offY = View2.getOffsetY(this);

		// Offset and width are refreshed every frame before culling, so getVisibleRect and the
		// camera conversions below use the current view.
		this.camera.setOffset(offX, offY);
		this.camera.setViewWidth(width);
		switch (state) {
		case STATE_BROWSING:
		case STATE_EDIT:
		case STATE_MOVE:
		case STATE_MENU:
		case STATE_UPGRADE: {
			Rect clipBounds = this.camera.getVisibleRect();
			actors = (ObjectList) this.effects.queues.get(0);
			delta = actors.size();
			for (i = 0; delta > i; i++) {
				ActorState actor = (ActorState) actors.get(i);

				// An actor whose handleInput returns true for the visible rectangle is not
				// rendered this frame.
				if (!actor.handleInput(clipBounds)) {
					actor.render(canvas, 255);
				}
			}
			if (game.friendList.renderOrnamental) {
				// Advances the ground animation by frameDelta steps on each draw and stores the
				// new frame in the board's flags.
				int elapsed = frameDelta;
				int frame = Canvas2.stepAnimation(groundBoard.flags, elapsed);
				groundBoard.flags = frame;

				int viewW = this.camera.right - this.camera.left;
				int viewH = this.camera.bottom - this.camera.top;
				groundBoard.draw(canvas, this.camera.originX, this.camera.originY,
						viewW, viewH, this.camera.zoom, this.camera.baseZoom);
			}
			break;
		}
		default: {
			break;
		}
		}
		switch (state) {
		case STATE_BROWSING: {
			this.camera.draw(canvas);
			break;
		}
		case STATE_EDIT:
		case STATE_MOVE:
		case STATE_MENU:
		case STATE_UPGRADE: {
			camera.draw(canvas);
			break;
		}
		default:
			break;
		}
		switch (state) {
		case STATE_MOVE:
		case STATE_MENU:
		case STATE_UPGRADE: {
			PlacementController sel = this.selector;
			// Drawn after the camera content so the dragged building and its placement board stay
			// on top of the map.
			if (sel.selectedBuilding != null) {
				BaseTask building = sel.selectedBuilding;

				if (building.entity.visible) {
					int viewOx;
					int viewOy;

					viewOx = sel.owner.camera.right - sel.owner.camera.left;
					viewOy = sel.owner.camera.bottom - sel.owner.camera.top;

					sel.state.draw(canvas,
							sel.owner.camera.originX, sel.owner.camera.originY,
							viewOx, viewOy, sel.owner.camera.zoom, sel.owner.camera.baseZoom);

					building.entity.reset();

					building.entity.draw(canvas,
							sel.owner.camera.originX, sel.owner.camera.originY,
							viewOx, viewOy, sel.owner.camera.zoom, sel.owner.camera.baseZoom);

					int count = building.effects.size();
					for (i = 0; i < count; i++) {
						MapAction effect = (MapAction) building.effects.get(i);

						effect.draw(canvas);
					}
				}
			}
			break;
		}
		default:
			break;
		}
		Scene.drawChildren(this, canvas);

		// The carousel follows the selected building, or the building under the mouse tile when
		// nothing is selected.
		if (this.dialog != null) {
			BaseTask task;
			if (this.selector.selectedBuilding == null) {
				task = getBuildingAtOrParent(this.mouseX,
						this.mouseY);
			} else {
				task = this.selector.selectedBuilding;
			}
			if (task != null && task.entity != null) {
				int px = this.camera.toScreenX(task.entity.posX);
				int py = this.camera.toScreenY(task.entity.posY);
				this.dialog.centerAt(px, py);
			}
		}
		if (bgLoad && this.bottomSprite != null) {
			// Drawn after the child views so it covers them; with a wide parent its width ranges
			// up to 2880 through MathUtil.interpolate, and its y depends on parent.y.
			if (parent.width >= sw) {
				int drawW = MathUtil.interpolate(parent.width, sw, sw, 2400, 2880);
				int w = this.bottomSprite.getWidth();
				int scale = drawW * 10000 / w;
				int h = this.bottomSprite.getHeight() * drawW / w;
				int rangeIn = sw - parent.width;
				int rangeOut = sw - drawW;
				int x = MathUtil.interpolate(parent.x, 0, 0, rangeIn, rangeOut);
				int fromY = sh - parent.height - rangeIn;
				int toY = sh - parent.height;
				int y = MathUtil.interpolate(parent.y, fromY, sh - h - rangeOut, toY, sh - h);
				int px = x + drawW / 2;
				int py = y + h / 2;
				canvas.drawSprite(this.bottomSprite, px, py, 0, false,
						scale, scale, -1);
			} else {
				int w = this.bottomSprite.getWidth();
				int scale = sw * 10000 / w;
				int h = this.bottomSprite.getHeight() * sw / w;
				int fromY = sh - parent.height + 100;
				int toY = sh - parent.height;
				int y = MathUtil.interpolate(parent.y, fromY, sh - h + 150, toY, sh - h);
				int px = sw / 2;
				int py = y + h / 2;
				canvas.drawSprite(this.bottomSprite, px, py, 0, false,
						scale, scale, -1);
			}
		}
		Rect visible = this.camera.getVisibleRect();
		// Queue 2 holds the love house and sky door actors, so they overlay the whole scene.
		final ObjectList effectLayer = (ObjectList) this.effects.queues.get(2);

		for (i = 0, delta = effectLayer.size(); delta > i; i++) {
			ActorState st = (ActorState) effectLayer.get(i);
			if (!st.handleInput(visible)) {
				st.render(canvas, 255);
			}
		}
	}

	/**
	 * Events are only queued here; they run when update calls tickEvents.
	 */
	@Override
	public final void onEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void dispatchEvent(View2 v, Event e) {
		Scene.dispatchDefault(this, v, e);
	}

	/**
	 * Sets the warning flag and message on the map tip window, creating it in the main scene layer
	 * if needed.
	 */
	public final void showMapActionTip(boolean showProtectionWarning,
			TextString text) {

		MapTipWindow ent;
		ent = (MapTipWindow) Scene.findChild(game.mainSceneLayer,
				game.mapTipName, true);

		ent.warning = showProtectionWarning;
		ent.message = text;
	}

	/**
	 * True only when every footprint tile at the building's current level is land holding neither
	 * a building nor an owner link. A footprint reaching off the grid fails, because getBuildingAt
	 * returns null there.
	 */
	public final boolean canPlaceAt(int tileX, int tileY,
			Building building) {
		Dimension tileSize;
		int x, y;
		BaseTask task;
		tileSize = building.getSize(building.getLevel());
		int xEnd, yEnd;
		xEnd = tileX + tileSize.width;
		yEnd = tileY + tileSize.height;
		x = tileX;
		while (xEnd > x) {
			y = tileY;
			while (yEnd > y) {
				task = getBuildingAt(x, y);

				if (task == null || task.building != null || task.owner != null) {
					return false;
				}
				y++;
			}
			x++;
		}
		return true;
	}

	/**
	 * Converts a screen point to a tile without clamping and returns the building covering it, or
	 * null for empty land, water or points off the grid.
	 */
	public final Building getBuildingDataAt(int screenX, int screenY) {
		Point2 point;
		BaseTask task;
		point = screenToTileRaw(screenX, screenY);

		task = getBuildingAtOrParent(point.x,
				point.y);
		if (task != null) {
			return task.building;
		} else {
			return null;
		}
	}

	/**
	 * Scans all 900 cells and returns the first origin task whose type's count equals typeId, or
	 * null.
	 */
	public final BaseTask findBuildingByType(int typeId) {
		ObjectList row;
		int maxX, y, x;
		BaseTask task;
		maxX = 30;
		y = 0;
		while (maxX > y) {
			row = (ObjectList) cellGrid.get(y);
			x = 0;
			while (maxX > x) {
				task = (BaseTask) row.get(x);
				if (task != null) {
					if (task.building != null) {
						if (task.building.type.count == typeId) {
							return task;
						}
					}
				}
				x++;
			}
			y++;
		}
		return null;
	}

	/**
	 * Item placement uses the clamped conversion so the pointer always maps to a grid tile; other
	 * callers get the raw tile and must check it.
	 */
	public final Point2 getPointerTile(boolean isItem) {
		int cursorX = InputState.getPointerX();
		int cursorY = InputState.getPointerY();

		if (isItem) {
			return screenToTile(cursorX, cursorY);
		}

		return screenToTileRaw(cursorX, cursorY);
	}

	/**
	 * Syncs the love house and sky door with game flags, prunes and ticks the actor queues, ticks
	 * children and queued events, applies a pending nextState, then runs the current state.
	 * Outside browsing it handles taps, rewards and per-task updates; on the own map it also polls
	 * trade invites and spawns chests.
	 */
	@Override
	public final void update() {
		int i;
		int delta;
		BaseTask task;
		boolean dirty = false;
		boolean active2 = GameState2.getInstance().lifeSkillState.hasCouple();
		if (active2 != this.loveHouseEnabled) {
			this.loveHouseEnabled = active2;
			dirty = true;
		}
		// A new love house sits at origin 14, 36 in queue 2 and keeps the partner's userId.
		if (dirty) {
			if (this.loveHouseEnabled) {

				this.loveHouseItem = new BattleScene();
				BattleScene item = this.loveHouseItem;

				item.battle = this;

				item.originX = 14;

				item.originY = 36;
				GameState2 gs;
				gs = GameState2.getInstance();
				TextString spriteName;
				spriteName = new TextString("loveHouse");
				item.canvas = gs.tileLayer.getDesc(spriteName, null);
				item.partnerId = game.lifeSkillState.couple.userId;

				item.units = new ObjectList();
				this.effects.addListener(2, this.loveHouseItem);
			} else if (this.loveHouseItem != null) {
				this.effects.addToFinalQueue(this.loveHouseItem);
				this.loveHouseItem = null;
			}
		}
		dirty = false;
		boolean open = GameState2.getInstance().configData.flagE;
		if (open != this.skyDoorEnabled) {
			this.skyDoorEnabled = open;
			dirty = true;
		}
		if (dirty) {
			// The sky door starts at 16, -7 in queue 2, and is handed to addToFinalQueue when the
			// flag clears.
			if (this.skyDoorEnabled) {

				this.skyDoorItem = new BounceAnimation();
				BounceAnimation door = this.skyDoorItem;

				door.host = this;

				door.startX = 16;

				door.startY = -7;
				GameState2 gs2;
				gs2 = GameState2.getInstance();
				TextString spriteName;
				spriteName = new TextString("sky_Door");

				door.sprite = gs2.tileLayer.getDesc(spriteName, null);
				this.effects.addListener(2, this.skyDoorItem);
			} else if (this.skyDoorItem != null) {

				this.effects.addToFinalQueue(this.skyDoorItem);

				this.skyDoorItem = null;
			}
		}
		// drop finished actors, then step the remaining ones
		StateQueues queues = this.effects;
		int layerCount = queues.queues.size();
		for (i = 0; i < layerCount; i++) {
			ObjectList layer = (ObjectList) queues.queues.get(i);
			// Backwards so removeAt doesn't shift entries not yet visited; finished actors go
			// before the tick pass, so none is ticked after it is done.
			for (int k = layer.size() - 1; k >= 0; k--) {
				if (((ActorState) layer.get(k)).done) {
					layer.removeAt(k);
				}
			}
			for (int k = layer.size() - 1; k >= 0; k--) {
				((ActorState) layer.get(k)).tick();
			}
		}
		Scene.tickChildren(this);
		Scene.tickEvents(this);
		if (!InputState.isKeyPressed(512) && !InputState.isKeyPressed(128) && !InputState.isKeyPressed(8)
				&& !InputState.isKeyPressed(256) && !InputState.isKeyPressed(128)
				&& !InputState.isKeyPressed(8)) {
			InputState.isKeyPressed(256);
		}
		// Cleared every frame; pendingDrop is set again further down if a marker is tapped.
		this.needsRedraw = false;
		this.hasPendingDrop = false;
		this.pendingDrop = false;
		boolean screenChanged;
		// Only browsing and -1 skip the tap, reward and task-update block below, so nothing reacts
		// to taps while the map loads.
		switch (state) {
		case -1:
		case STATE_BROWSING: {
			screenChanged = false;
			break;
		}
		default: {
			screenChanged = true;
			break;
		}
		}
		// Entry actions of a state run once, in the update after nextState was set, and reset
		// tickCount.
		if (nextState != -1) {
			this.state = this.nextState;
			this.nextState = -1;
			this.tickCount = 0;
			switch (this.state) {
			case STATE_BROWSING: {
				game.inManor = true;
				// Own map: every building gets a task placed on the grid, then each farm plot
				// stores its bonus from the scanner as baseBonus.
				if (this.initMode == 0) {
					this.mapOwner = game.playerData;
					this.worldMap = game.buildingState;
					ObjectList items, settlements;
					int ec, t2, max;
					items = game.buildingState.buildings;
					max = items.size();

					for (i = 0; max > i; i++) {
						Building building;
						building = (Building) items.get(i);

						BaseTask nTask;
						nTask = BaseTask.create(this, building);

						occupyCell(nTask);
					}
					BuildingAreaScanner scanner;
					scanner = this.pathFinder;
					settlements = GameState2.getInstance().buildingState.getFarmPlots();
					ec = settlements.size();
					for (t2 = 0; ec > t2; t2++) {
						SettlementNode sn;
						sn = (SettlementNode) settlements.get(t2);

						sn.baseBonus = scanner.computeBonus(sn, sn.x,
								sn.y);
					}
				} else {
					// Other player's map: a fresh BuildingManager carries the own state's ownerId
					// and landId, and a manor/index/friend request with the owner's uid and server
					// id fills it through the handler bound to this scene.
					PlayerCache st = game.guildData;
					GameState2 pd = GameState2.getInstance();

					st.selected = new BuildingManager();

					st.selected.ownerId = pd.buildingState.ownerId;

					st.selected.landId = pd.buildingState.landId;

					this.worldMap = game.guildData.selected;

					this.mapOwner = game.guildData.current;
					ServerMessageHandler svc;
					svc = new ServerMessageHandler();

					svc.island = this;

					int pid;
					TextString sid;
					pid = game.guildData.current.uid;
					sid = game.guildData.current.serverId;
					GameState2 g;
					g = GameState2.getInstance();
					TextString dp, mt, ei;
					dp = new TextString("manor");
					mt = new TextString("index");
					ei = new TextString("friend");
					DataNode data;
					data = new DataNode();
					TextString nodeKey;
					nodeKey = new TextString();
					nodeKey.set("ownerid");
					data.putInt(nodeKey, pid);
					nodeKey.set("ownersid");
					data.putString(nodeKey, sid);
					GameState l;
					l = GameState.getInstance();
					g.mapNodes.sendRequest(l.serverHost, dp, mt,
							ei, 1029, data,
							false, false, true,
							svc);
				}
				// Browsing lasts a single update before edit begins.
				this.nextState = STATE_EDIT;
				break;
			}
			case STATE_EDIT: {
				// Entering edit drops the selection and ends any placement, which is how move,
				// menu and upgrade are left.
				clearSelection();
				this.selector.endPlacement();
				break;
			}
			case STATE_MOVE: {
				// Entering the move state needs selector.selectedBuilding to be non-null, because its
				// building is read right away.
				this.selector.beginPlacement();
				BaseTask c = this.selector.selectedBuilding;
				updateNeighbors(c, this.mouseX, this.mouseY);
				Building building2 = c.building;
				// A dialog still open is reused; a new one gets options 1 and 4 and callbacks
				// bound to 9 and 13.
				if (this.dialog == null) {

					ObjectList arrayList = new ObjectList();
					IntValue f = new IntValue();
					f.value = 1;
					arrayList.add(f);
					f = new IntValue();
					f.value = 4;
					arrayList.add(f);
					ManorTask bn = new ManorTask();
					bn.bind(this, 9);

					this.dialog = new CarouselView();

					int screenX, screenY;
					screenX = this.camera.toScreenX(c.screenX);
					screenY = this.camera.toScreenY(c.screenY);
					TextString title, subtitle;
					title = TextTable.get(1041333);
					subtitle = game.texts.get(building2.type.count);

					ManorTask bx = new ManorTask();
					bx.bind(this, 13);
					this.dialog.open(title, subtitle,
							arrayList, screenX,
							screenY, bx, bn,
							false, false);
				}
				this.selector.placeBuilding(this.mouseX, this.mouseY);
				break;
			}
			case STATE_MENU: {
				BaseTask task2 = getBuildingAtOrParent(
						this.mouseX, this.mouseY);
				// Tapping empty land or water leaves the menu at once by going back to edit.
				if (task2 == null || task2.building == null) {
					this.nextState = STATE_EDIT;
					break;
				}
				this.selector.beginPlacement();
				Building building3 = task2.building;
				this.selector.selectedBuilding = task2;

				if (this.dialog == null) {
					ObjectList arrayList2 = new ObjectList();
					IntValue f2 = new IntValue();
					f2.value = 0;
					arrayList2.add(f2);
					// Option 7 is offered only for kinds 1, 3 and 4, so a kind-4 building gets
					// options 0, 7, 3 and others get 0, 3.
					switch (building3.type.kind) {
					case 1:
					case 3:
					case 4: {
						IntValue f3 = new IntValue();
						f3.value = 7;
						arrayList2.add(f3);
						break;
					}
					default:
						break;
					}
					IntValue f4 = new IntValue();
					f4.value = 3;
					arrayList2.add(f4);
					ManorTask bn2 = new ManorTask();
					bn2.bind(this, 9);

					this.dialog = new CarouselView();

					int screenX, screenY;
					screenX = this.camera.toScreenX(task2.screenX);
					screenY = this.camera.toScreenY(task2.screenY);
					TextString title, subtitle;
					title = game.texts.get(building3.type.count);
					subtitle = new TextString();

					ManorTask bx2 = new ManorTask();
					bx2.bind(this, 13);
					this.dialog.open(title, subtitle,
							arrayList2, screenX,
							screenY, bx2, bn2,
							false, false);
				}
				// The tile under the task's screen position becomes the mouse tile and is recorded
				// as the origin that relocate returns the building to.
				Point2 screen = buildingToScreen(task2);
				this.selector.scrollView(screen.x, screen.y);

				setMouse(screen.x, screen.y);
				task2.originX = this.mouseX;
				task2.originY = this.mouseY;
				if (task2.marker != null) {
					task2.marker.visible = false;
				}
				updateNeighbors(task2, this.mouseX,
						this.mouseY);
				// The footprint is freed so the building's own tiles count as free while it is
				// dragged; relocate or moveSelectedTo fills them again.
				clearFootprint(task2);
				this.selector.placeBuilding(this.mouseX, this.mouseY);
				break;
			}
			// The building under the mouse must be an UpgradeTask; a second task for the same
			// building becomes the selection, with targetLevel set on the old one to one above the
			// current level.
			case STATE_UPGRADE: {
				this.selector.beginPlacement();
				UpgradeTask oldTask = (UpgradeTask) getBuildingAtOrParent(
						this.mouseX, this.mouseY);
				Point2 position = buildingToScreen(oldTask);
				SettlementNode building = (SettlementNode) oldTask.building;

				oldTask.targetLevel = building.level + 1;

				building.confirmed = false;

				UpgradeTask task3 = (UpgradeTask) BaseTask.create(this, building);

				task3.refresh();
				this.selector.selectedBuilding = task3;
				this.selector.scrollView(position.x, position.y);

				setMouse(position.x, position.y);
				task3.originX = this.mouseX;
				task3.originY = this.mouseY;
				if (this.dialog == null) {

					ObjectList items = new ObjectList();
					IntValue item = new IntValue();
					// Options 2 and 5 with the same callback ids 9 and 13 as the other states.
					item.value = 2;
					items.add(item);
					item = new IntValue();
					item.value = 5;
					items.add(item);
					ManorTask bn3 = new ManorTask();
					bn3.bind(this, 9);

					this.dialog = new CarouselView();

					int screenX, screenY;
					screenX = this.camera.toScreenX(task3.screenX);
					screenY = this.camera.toScreenY(task3.screenY);
					TextString title, subtitle;
					title = TextTable.get(1041337);
					subtitle = new TextString();

					ManorTask bx3 = new ManorTask();
					bx3.bind(this, 13);
					this.dialog.open(title, subtitle,
							items, screenX,
							screenY, bx3, bn3,
							false, false);
				}
				if (task3.marker != null) {
					task3.marker.visible = false;
				}
				this.selector.placeBuilding(this.mouseX, this.mouseY);
				// active is false only while the footprint is cleared, and it is true afterwards
				// whatever its earlier value.
				building.active = false;
				clearFootprint(task3);
				building.active = true;
				break;
			}
			default: {
				break;
			}
			}
		}
		switch (this.state) {
		// Edit is the only state where tickCount grows.
		case STATE_EDIT: {
			handleInput();
			this.selector.tick();
			this.tickCount++;
			break;
		}
		case STATE_MOVE: {
			// Zoom input is skipped while the selector is dragging, so a drag doesn't also trigger
			// pinch or zoom keys.
			boolean z4 = this.selector.dragging;
			if (!z4) {
				handleInput();
			}
			this.selector.tick();
			task = this.selector.selectedBuilding;
			// A selector change recomputes the neighbour bonuses for the new mouse tile.
			if (this.selector.dirty) {
				updateNeighbors(task, this.mouseX, this.mouseY);
			}
			break;
		}
		case STATE_MENU: {
			task = this.selector.selectedBuilding;
			// In the menu only movable buildings respond to input and dragging.
			if (task.building.movable) {
				boolean z5 = this.selector.dragging;
				if (!z5) {
					handleInput();
				}
				this.selector.tick();
				if (this.selector.dirty) {
					updateNeighbors(task, this.mouseX, this.mouseY);
				}
			}
			break;
		}
		case STATE_UPGRADE: {
			boolean z6 = this.selector.dragging;
			if (!z6) {
				handleInput();
			}
			this.selector.tick();
			((UpgradeTask) this.selector.selectedBuilding).refresh();
			break;
		}
		default:
			break;
		}
		if (screenChanged) {
			Point2 touch;
			delta = this.cellGrid.size();
			if (this.dialog == null) {
				// the first building marker hit by a tap selects that building
				rowLoop: for (i = delta - 1; i >= 0; i--) {
					ObjectList stack = (ObjectList) this.cellGrid.get(i);
					for (int j = stack.size() - 1; j >= 0; j--) {
						task = (BaseTask) stack.get(j);
						if (task == null || task.marker == null) {
							continue;
						}
						// Columns and rows are scanned from last to first, and the first visible
						// marker hit ends both loops; nothing is tested while a drop is pending or
						// building state is disabled.
						if (task.marker.visible && !task.scene.pendingDrop
								&& task.scene.game.buildingState.enabled && InputState.isTapped()) {
							Rect bounds;
							bounds = task.scene.camera.boundsOf(task.marker);
							if (InputState.isTapInRect(bounds.x, bounds.y,
									bounds.width, bounds.height)) {
								task.dirty = true;
								task.scene.setMouse(task.building.x, task.building.y);
								task.scene.selector.scrollView(task.building.x,
										task.building.y);
								task.scene.pendingDrop = true;
								break rowLoop;
							}
						}
					}
				}
			}
			if (InputState.isTapped()) {
				// The dialog reference is dropped once the popup layer no longer holds the menu,
				// so later taps can select buildings again.
				if (this.dialog != null && Scene.findChild(game.popupLayer,
						game.menuName, true) == null) {
					this.dialog = null;
				}
				touch = getPointerTile(false);

				// Raw tiles can fall off the grid, hence the bounds test; skipped when a marker
				// tap already handled this frame.
				if (isInsideGrid(touch.x, touch.y) && !this.pendingDrop) {
					task = getBuildingAtOrParent(touch.x, touch.y);
					if (task != null) {
						task.dirty = true;
					}
				}
			}
			if (this.initMode == 0 && InputState.isInputFree()) {
				boolean showReward = false;
				// The shake's command (62) is consumed whether or not a reward popup follows.
				if (game.taskId == 62) {
					game.taskId = -1;
					// A reward popup follows either while the gold trade is shaking or when the
					// daily reward check for today passes.
					if (game.goldTradeState.current().isShaking()) {
						showReward = true;
					} else {
						int today = game.calendarEnd.now();
						if (game.checkDailyReward(today)) {
							showReward = true;
						}
					}
				}
				if (showReward) {
					RewardPopup popup = new RewardPopup();

					popup.init(this);
					View2.queueEvent(this, popup);
				}
			}
			// Every non-null cell's task is updated each frame, free land included, from the last
			// row back to the first.
			for (i = this.cellGrid.size() - 1; i >= 0; i--) {
				ObjectList row;
				row = (ObjectList) this.cellGrid.get(i);
				int y;
				for (y = row.size() - 1; y >= 0; y--) {
					task = (BaseTask) row.get(y);
					if (task != null) {
						task.update();
					}
				}
			}
		}
		if ((game.configData.flagF) && (this.initMode == 0)) {

			int now;
			TradeState trade;
			GameState2 g;
			trade = game.tradeState;
			g = GameState2.getInstance();
			now = g.calendarEnd.now();

			// Polls at most once per interval, because nextCheck moves forward before the request
			// is made. The trade and its settings (how many invitations a day) are loaded first;
			// once they are, the friends' invitations are asked for.
			if (trade.nextCheck < now) {
				// For example, at now 1000 with an interval of 300, the next poll happens once now
				// passes 1300.
				trade.nextCheck = now + trade.tradeInviteTime;
				if (!g.isTradeListLoaded()) {
					ServerRequests.sync();
				} else if (trade.tradeInviteTimes < trade.tradeInviteUserNum) {
					TextString module, controller, action;
					GameState2 requestState;
					requestState = GameState2.getInstance();
					module = new TextString("villagecp");
					controller = new TextString("trade");
					action = new TextString("getmytradeInvite");
					DataNode params;
					params = new DataNode();
					GameState config;
					config = GameState.getInstance();
					requestState.mapNodes.sendRequest(
							config.serverHost, module, controller,
							action,
							5506,
							params, false, true, false, null);
				}
			}
			final StateQueues actors2;
			actors2 = this.effects;

			final IntList invites;
			invites = new IntList();

			final ObjectList activeActors;
			activeActors = actors2.getAll();
			final int def = activeActors.size();

			for (i = 0; def > i; i++) {
				ActorState st = (ActorState) activeActors.get(i);
				// Actors with elapsed 1 are the trade visitors created below, so their trade's
				// fuId is read through the cast.
				if (st.elapsed == 1) {
					invites.add(((TradeActor) st).trade.fuId);
				}
			}
			TradeState tr3;
			TradeInvite inv = null;
			tr3 = game.tradeState;
			// a new invite is only shown while no other invite is on screen
			if (invites.size() == 0) {
				// The pending invite is taken and cleared from tradeState even when the check
				// below drops it.
				inv = tr3.tradeInvite;
				tr3.tradeInvite = null;
			}
			// Invites whose fuId isn't in dataStore are discarded and show nothing.
			if (inv == null || !GameState.getInstance().dataStore.contains(inv.fuId)) {
				inv = null;
			}
			if (inv != null) {

				Layout inviteListPane;
				// Layout 97 supplies the visitor's panel, whose widgets 19 and 18 become its
				// banner and name label.
				this.uiRoot.open(97, -1);
				inviteListPane = this.uiRoot.getLayout(97);

				Board sprite;

				Point2 pt;

				sprite = game.tileLayer.getDescByIndex(inv.npcId, null);

				pt = new Point2();
				pt.x = 1;

				// The visitor enters at x 1 with a random y and a random horizontal speed, and an
				// arrow indicator is passed to the chest layer to point at it.
				pt.y = game.random.nextInt(100, 800);

				sprite.setPosition(pt.x, pt.y, 20);
				TradeActor actor3;

				actor3 = new TradeActor();

				actor3.elapsed = 1;

				actor3.sceneView = GameState2.getInstance();

				actor3.slot = inviteListPane;

				inviteListPane.layout();

				actor3.avatarBanner = (Banner) inviteListPane.findWidget(19);

				actor3.nameLabel = (Label) inviteListPane.findWidget(18);

				actor3.context = this;

				actor3.actor = sprite;
				sprite.speedX = (short) FastMath.random(1);
				sprite.speedY = 0;
				ArrowIndicator arrow;
				arrow = new ArrowIndicator();
				arrow.start(this, sprite, 2);

				Scene.findChild(game.mainSceneLayer,
						actor3.sceneView.chestLayerName, true).onEvent(arrow);

				actor3.trade = inv;

				this.effects.addListener(1, actor3);
			}
		}
		if ((game.configData.flagY) && (this.initMode == 0)) {

			// Fires on the 3599th edit-state update after a state change and every 3600 after
			// that, since tickCount grows only in edit.
			if (this.tickCount % 3600 == 3599) {

				Board sprite2;

				Point2 pt2;

				CombatActor actor4;

				TextString a2;

				a2 = new TextString("flyTreasureChest");
				sprite2 = game.tileLayer.getDesc(a2, null);

				sprite2.flags = Canvas2.setAnimation(sprite2.flags, 0);

				pt2 = tileToScreen(game.random.nextInt(0, 30), game.random.nextInt(0, 30));

				sprite2.setPosition(pt2.x, pt2.y, 0);

				actor4 = new CombatActor();

				// Chests are marked with elapsed 2, set apart from trade visitors marked 1.
				actor4.elapsed = 2;

				actor4.sceneView = GameState2.getInstance();

				actor4.context = this;

				actor4.actor = sprite2;

				actor4.speed = (short) FastMath.random(4);
				ArrowIndicator arrow2;
				arrow2 = new ArrowIndicator();
				arrow2.start(this, sprite2, 1);

				Scene.findChild(game.mainSceneLayer, actor4.sceneView.chestLayerName,
						true).onEvent(arrow2);

				this.effects.addListener(1, actor4);
			}
		}

	}

	/**
	 * Moves the mouse tile to the tile under the task's screen position and scrolls the selector
	 * there, without changing state or the selection.
	 */
	public final void centerOn(BaseTask task) {
		Point2 screenPos;
		screenPos = buildingToScreen(task);
		setMouse(screenPos.x, screenPos.y);
		this.selector.scrollView(screenPos.x,
				screenPos.y);
	}

	@Override
	public final void dispatchUpdate(View2 v, Event e) {
		Scene.updateDefault(this, v, e);
	}

	/**
	 * Scans all 900 cells and returns the origin task with the id, or null; covered cells have no
	 * building, so only origins match. Here x indexes rows and y columns.
	 */
	public final BaseTask findBuildingById(int buildingId) {
		BaseTask task;
		int maxX, x, y;
		ObjectList row;
		maxX = 30;
		x = 0;

		while (maxX > x) {
			row = (ObjectList) cellGrid.get(x);
			y = 0;
			while (maxX > y) {
				task = (BaseTask) row.get(y);
				if (task != null) {
					if (task.building != null) {
						if (task.building.buildingId == buildingId) {
							return task;
						}
					}
				}
				y++;
			}
			x++;
		}
		return null;
	}

	/**
	 * Sets the scene's width and height for a zoom relative to maxZoom and notifies viewListener;
	 * camera.zoom itself isn't written here.
	 */
	public final void setZoom(int inZoom, int maxZoom) {
		// keeps the zoom between the minimum and maxZoom
		int i = (inZoom * 100) / minZoom;
		// With minZoom 55 and maxZoom 2400, a request of 1000 gives 100000 / 55 = 1818, below
		// 2400, so the zoom becomes 55 * 2400 / 100 = 1320; 2400 itself passes unchanged and gives
		// width MAP_WIDTH.
		if (i < maxZoom) {
			inZoom = (minZoom * maxZoom) / 100;
		} else if (inZoom > maxZoom) {
			inZoom = maxZoom;
		}
		int nx = (inZoom * Viewport.MAP_WIDTH) / maxZoom;
		if (width != nx) {
			int sw = ScreenMetrics.getWidth();
			int sh = ScreenMetrics.getHeight();
			int sw2 = sw / 2;
			int sh2 = sh / 2;
			int mx2 = View2.toLocalX(this, sw2);
			int my2 = View2.toLocalY(this, sh2);

			// the screen centre stays on the same point of the map
			int frac_x = (mx2 * 10000) / width;
			int frac_y = (my2 * 10000) / height;
			width = nx;

			height = (inZoom * Viewport.MAP_HEIGHT) / maxZoom;
			int new_x = width * frac_x / 10000;
			int new_y = height * frac_y / 10000;
			int screenX = View2.toScreenX(this, new_x);
			int screenY = View2.toScreenY(this, new_y);

			Scene sc;
			sc = parent;
			int x = sc.x;
			// The parent is shifted by the distance the centre point moved, so that point stays at
			// the screen centre.
			sc.x = sw / 2 - screenX + x;
			parent.y += sh / 2 - screenY;

			if (this.viewListener != null) {
				this.viewListener.onViewChanged(this);
			}
		}
	}

	@Override
	public final boolean canClose() {
		return View2.handleBack(this);
	}

	/**
	 * True only while a dialog is open with nothing selected and task is the building under the
	 * mouse tile.
	 */
	public final boolean isSelectable(BaseTask task) {
		if (this.dialog != null) {
			if (this.selector.selectedBuilding == null) {
				BaseTask current = getBuildingAtOrParent(this.mouseX,
						this.mouseY);
				if (current != null && current == task) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Closes the carousel but leaves the field set; update clears it on a later tap once the popup
	 * layer no longer holds the menu.
	 */
	public final void closeDialog() {
		if (dialog != null) {
			dialog.close();
		}
	}

	/**
	 * Resets to full zoom, refreshes the camera and parent size, scrolls the selector to the tile
	 * and plays a slide animation; the camera must be updated before scrolling so the slide starts
	 * from the new view.
	 */
	public final void focusOn(int tileX, int tileY) {
		IslandScene sc;
		sc = (IslandScene) parent;
		setZoom(2400, 2400);

		int offX = View2.getOffsetX(this);
		int offY = View2.getOffsetY(this);
		this.camera.setOffset(offX, offY);
		this.camera.setViewWidth(2400);
		sc.updateSize();
		this.selector.scrollView(tileX, tileY);

		SlideAnimation shake;

		shake = new SlideAnimation();

		shake.init(sc, this.camera, selector.state.posX, selector.state.posY);

		View2.queueEvent(this, shake);
	}

	/**
	 * Replaces every land cell of the building's current footprint, origin included, with a new
	 * free task; water cells stay null. For a 2 by 2 building at (5, 5) the cells (5..6, 5..6) are
	 * freed. The footprint must lie on the grid.
	 */
	public final void clearFootprint(BaseTask task) {
		int level, footprintLogic, footprintEnd, y, x;
		BaseTask last;
		ObjectList row;
		Dimension tmp;
		level = task.building.getLevel();
		tmp = task.building.getSize(level);

		footprintLogic = task.building.x + tmp.width;
		footprintEnd = task.building.y + tmp.height;

		y = task.building.y;
		while (footprintEnd > y) {
			row = (ObjectList) cellGrid.get(y);
			x = task.building.x;
			while (footprintLogic > x) {
				last = (BaseTask) row.get(x);

				if (last != null) {
					row.set(x, new IdleTask());
				}
				x++;
			}
			y++;
		}
	}

	/**
	 * Builds a new building of the selected type at the mouse tile and, if it fits, places it,
	 * sends a create request and charges its cost; returns the new task, or null with nothing
	 * changed.
	 */
	public final BaseTask confirmPlacement() {
		final int ax = this.mouseX;

		final int ay = this.mouseY;
		final Building tempBuilding = this.selector.selectedBuilding.building;
		final Building building = Building.create(tempBuilding.type);

		building.type = tempBuilding.type;
		building.x = ax;
		building.y = ay;
		BaseTask nTask;
		if (canPlaceAt(ax, ay, building)) {
			Dimension tmp;
			tmp = building.getSize(building.getLevel());

			if (canPlaceArea(ax, ay, tmp.width,
					tmp.height)) {
				nTask = BaseTask.create(this, building);
			} else {
				nTask = null;
			}
		} else {
			nTask = null;
		}
		if (nTask != null) {
			game.sound.playEffect(2);

			Building buildingA;
			buildingA = nTask.building;

			GameState2 dp;
			dp = game;

			// temporary negative id until the server confirms the building
			dp.tempBuildingCounter++;
			// The counter is raised first, so the first placed building gets -1, the next -2, and
			// so on.
			buildingA.buildingId = 0 - dp.tempBuildingCounter;

			this.worldMap.buildings.add(buildingA);

			occupyCell(nTask);

			spawnEffect();
			ServerMessageHandler svc;

			svc = new ServerMessageHandler();
			svc.island = this;

			final GameState2 gs;
			final TextString verb, noun, extra;
			final DataNode payload;
			final GameState l;
			gs = GameState2.getInstance();
			verb = new TextString("manorcp");
			noun = new TextString("layout");
			extra = new TextString("create");
			payload = new DataNode();
			final TextString nodeKey;
			nodeKey = new TextString();
			nodeKey.set("id");
			payload.putInt(nodeKey, buildingA.type.count);
			nodeKey.set("coordinate");
			payload.putInt(nodeKey, buildingA.type.count);

			TextString text, nl;
			text = TextString.valueOf(ax);

			nl = TextString.ofChar(',');

			// The coordinate is sent as text, for example "12,7" for tile (12, 7).
			payload.putString(nodeKey, text.append(nl).append(TextString.valueOf(ay)));
			nodeKey.set("tempbuilding");
			payload.putInt(nodeKey, buildingA.buildingId);
			nodeKey.set("landid");
			payload.putInt(nodeKey, 11);
			if (buildingA.type.hidden) {
				nodeKey.set("isStore");
				payload.putInt(nodeKey, 1);
			}
			nodeKey.set("bType");
			// Kinds are sent one higher, so kind 4 goes out as 5.
			payload.putInt(nodeKey, buildingA.type.kind + 1);
			final int today;
			today = gs.calendarEnd.now();
			nodeKey.set("opdate");
			payload.putInt(nodeKey, today);
			nodeKey.set("c");
			payload.putInt(nodeKey, 1);
			// A kind-4 building also lists each building it affects, each with its own linked
			// group.
			switch (buildingA.type.kind) {
			case 4: {
				final ObjectRegistry grouped;
				final int count;
				grouped = gs.buildingState.findAffected(buildingA, ax, ay);
				count = grouped.size();
				final DataArray list;
				list = new DataArray();
				for (int i = 0; i < count; i++) {
					final Building b;
					b = (Building) grouped.getAt(i);
					final ObjectRegistry group;
					group = gs.buildingState.findLinked(b, b.x, b.y);
					final DataNode node = BuildingManager.toDataNode(b.buildingId,
							group);
					list.add(node);
				}
				nodeKey.set("buildings");
				payload.put(nodeKey, list);
				break;
			}
			default:
				break;
			}
			l = GameState.getInstance();
			gs.mapNodes.sendRequest(l.serverHost, verb, noun, extra,
					1077, payload, true,
					true, false, svc);

			final int moneyChange;

			// Money and gold are deducted locally as soon as the request is sent, before any
			// reply.
			moneyChange = 0 - nTask.building.type.moneyCost;

			final int goldChange;
			goldChange = 0 - nTask.building.type.goldCost;
			game.addMoney(moneyChange);
			game.addGold(goldChange);
		} else {
			nTask = null;
		}
		return nTask;
	}

	/**
	 * Same conversion as screenToTileRaw but clamped to 0..29, so points off the map land on the
	 * nearest edge tile: a raw (-2, 31) becomes (0, 29).
	 */
	public final Point2 screenToTile(int sx, int sy) {
		Point2 grid;
		int offX, offY;
		offX = camera.toWorldX(sx) - 1200;
		offY = camera.toWorldY(sy);

		grid = new Point2();
		grid.x = ((offX * 40) + (offY * 80)) / 3200;
		grid.y = ((offY * 80) - (offX * 40)) / 3200;
		grid.x = MathUtil.clamp(grid.x, 0, 29);
		grid.y = MathUtil.clamp(grid.y, 0, 29);
		return grid;
	}

	/**
	 * Collects a plot's money when calcExpValueFor gives a positive amount: sends the collect
	 * request with the plot's linked group, adds the money, resets the plot, plays coin effects
	 * and removes the task. With nothing to collect and no targetIds, a popup with text 1041336 is
	 * shown instead.
	 */
	public final void collectMoney(BaseTask untractedBuildingTask) {
		SettlementNode c;
		GameState2 g;
		g = GameState2.getInstance();
		int goldAmount;

		c = (SettlementNode) untractedBuildingTask.building;
		goldAmount = g.petTable.petList.calcExpValueFor(c);

		if (goldAmount > 0) {
			ObjectRegistry u;
			DataNode node;
			DataArray nl;
			u = g.buildingState.findLinked(c, c.x, c.y);

			ServerMessageHandler svc;
			svc = new ServerMessageHandler();
			svc.island = this;

			node = BuildingManager.toDataNode(c.buildingId, u);

			nl = new DataArray();
			nl.add(node);

			ServerRequests.collectMoney(svc, nl, goldAmount, false);

			g.addMoney(goldAmount);
			ObjectList buildingList = new ObjectList();
			buildingList.add(untractedBuildingTask);
			int count = buildingList.size();
			for (int i = 0; i < count; i++) {
				BaseTask bt = (BaseTask) buildingList.get(i);

				if (bt != null) {
					game.sound.playEffect(5);
					SettlementNode plot = (SettlementNode) bt.building;
					// The reward for the coin effect is read before settlementMoney is reset, so
					// it matches the amount just collected.
					int reward = game.petTable.petList.calcExpValueFor(plot);
					plot.settlementMoney = 0;
					plot.settlementDate = game.calendarEnd.now();
					game.activity.addProgress(game.activity.collMoneyKey, 1);
					spawnBuildings(0, reward, bt.screenX, bt.screenY, 0,
							this, 6);
					bt.remove();
				}
			}
			return;
		}
		if (c.targetIds.size() == 0) {
			game.sound.playEffect(13);
			final TextString text;
			text = TextTable.get(1041336);

			new CardPopup().show(text, 6, 1, null);
		}
	}

	/**
	 * Puts the selected building back on its recorded origin tile with a fresh task, removes the
	 * passed task, scrolls there and returns to edit in the next update.
	 */
	public final BaseTask relocate(BaseTask selected) {
		Building building;
		BaseTask clone;
		BaseTask nTask;
		nTask = this.selector.selectedBuilding;
		building = nTask.building;

		building.x = nTask.originX;

		building.y = nTask.originY;
		clone = BaseTask.create(this, building);

		occupyCell(clone);
		selected.remove();
		setMouse(nTask.originX, nTask.originY);
		this.selector.scrollView(this.mouseX,
				this.mouseY);
		this.nextState = STATE_EDIT;

		clearSelection();
		return clone;
	}

	/**
	 * Inverts tileToScreen through the camera without clamping. World point (1280, 100) gives offX
	 * 80 and offY 100, so x = 11200 / 3200 = 3 and y = 4800 / 3200 = 1, which is tile (3, 1).
	 * Division truncates toward zero, so points slightly left of or above the grid still yield 0.
	 */
	public final Point2 screenToTileRaw(int sx, int sy) {
		Point2 rawTile;
		int offX, offY;
		offX = camera.toWorldX(sx) - 1200;
		offY = camera.toWorldY(sy);

		rawTile = new Point2();
		rawTile.x = ((offX * 40) + (offY * 80)) / 3200;
		rawTile.y = ((offY * 80) - (offX * 40)) / 3200;
		return rawTile;
	}

	/**
	 * Also called on entering edit, where it ends any selection left by move, menu or upgrade.
	 */
	public final void clearSelection() {
		this.selector.selectedBuilding = null;
	}

	/**
	 * Edit and upgrade both count as idle; only menu and move don't.
	 */
	public final boolean isIdle() {
		return (this.state != STATE_MENU) && (this.state != STATE_MOVE);
	}

	/**
	 * Acts on the map file status: 0 opens dialog scene 10, 1 and 2 open the map scene, 4 shows a
	 * confirmation bound to callback 17, and any other value does nothing.
	 */
	public final void openMenu() {
		ManorTask listener;
		TextString title, sub;
		switch (game.seedState.mapFileStatus()) {
		case 0: {
			game.dialogLayer.createScene(10, 1, false);
			break;
		}
		case 1:
		case 2: {
			MapScene map;

			map = new MapScene();

			map.open();

			break;
		}
		case 4: {
			listener = new ManorTask();

			listener.bind(this, 17);
			title = DungeonText.get(1438166);
			sub = DungeonText.get(1438168);

			DialogWindow we;

			we = new DialogWindow();
			we.show(title, sub, 6, listener, null);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Places the selected building at the tile if it fits, moving its entity there, filling its
	 * cells and ending placement; returns the task, or null when the tile is blocked. Tiles up to
	 * 29 fit the byte coordinates.
	 */
	public final BaseTask moveSelectedTo(int tileX, int tileY) {
		BaseTask current = this.selector.selectedBuilding;
		Building building = current.building;
		if (canPlaceAt(tileX, tileY, building)) {
			building.x = (byte) tileX;
			building.y = (byte) tileY;
			Point2 screen = tileToScreen(tileX, tileY);
			current.setPosition(screen.x, screen.y);
			current.entity.moveTo(current.screenX, current.screenY);
			occupyCell(current);
			this.selector.endPlacement();
			spawnEffect();
		} else {
			current = null;
		}
		return current;
	}
}
