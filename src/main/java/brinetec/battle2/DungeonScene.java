/*
 * Shows the dungeon map as a two-state scene driven by nextState. Entering state 0 starts loading
 * three frame packs and pushes a tile layer. Each update in state 0 polls the packs and requests
 * state 1 once all are ready. Entering state 1 lays the frames side by side in a camera, places
 * one stage node per store key at the frame sprite centres, sizes the scroller and scrolls to the
 * current reward level. In state 1 a drag scrolls the map, and a click on a node records its level
 * and opens a dialog scene; release pops the tile layer.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Camera;
import brinetec.graphics.Music;
import brinetec.pet.StoreUtil;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.dungeon2.MapRegion;
import brinetec.config.GameState2;
import brinetec.text4.TextLookup;
import brinetec.widget.Container;

public final class DungeonScene extends brinetec.scene6.Scene {
	/**
	 * Set when state 0 is entered; until then draw paints nothing, not even the views.
	 */
	public boolean loaded;
	/**
	 * Shared dungeon state: this scene reads giftList from it and writes rewardLevel and active.
	 */
	public GiftPanel data = GameState2.getInstance().dungeonState;
	/**
	 * Each key is numeric text that names both a stage pack file and the reward level of its node.
	 */
	public ObjectMap store = null;
	/**
	 * Null until state 1 is entered; stageNodes is built after it there, so a non-null stageNodes
	 * implies a map.
	 */
	public Camera map;
	/** The shared widget theme the dungeon's views draw with. */
	public Container theme;

	/**
	 * The three frame boards created in state 0, polled for readiness and then laid out in state
	 * 1.
	 */
	public ObjectList fubenPaks = null;
	/**
	 * Centre of every frame sprite in map coordinates, in frame order and then sprite order; stage
	 * node i is placed at point i.
	 */
	public ObjectList stagePoints = null;
	/**
	 * One locator per store key, in ascending numeric key order, which is also the order in which
	 * they took their stagePoints.
	 */
	public ObjectList stageNodes = null;

	/**
	 * True only while a press that began inside the scene rectangle is held.
	 */
	public boolean touching;
	public boolean scrolling;
	/**
	 * Drag position from the previous frame; each drag frame scrolls by the change since then.
	 */
	public int lastY;

	/**
	 * store is taken from data here, before state 1 reads its keys; stagePoints is created once so
	 * that state 1 can append to it.
	 */
	public DungeonScene() {
		store = data.giftList;
		stagePoints = new ObjectList();
	}

	@Override
	public final void draw(Canvas2 painter) {
		if (loaded) {
			if (map != null) {
				map.paint(painter);

				switch (state) {
				case 1: {
					// The clip is saved and restored around the labels so that the change does not
					// carry into the view painting below.
					int clipper = Canvas2.getClip();
					Canvas2.setClip(12);
					
					// Every entry of layer 0 is cast to Board and must have at least two sprites,
					// because sprite 1 anchors the label.
					ObjectList points = (ObjectList) map.layers.get(0);
					int pointCount = points.size();
					
					for (int i = 0; i < pointCount; i++) {
						Board board = (Board) points.get(i);
						Board firstSprite = (Board) board.sprites.get(1);
						// The anchor is the centre of sprite 1 in map coordinates, e.g. board x
						// 100, sprite x 20 and width 40 give 140; it is then converted to screen
						// space.
						int sprX = board.x + firstSprite.x + firstSprite.width / 2;
						int sprY = board.y + firstSprite.y + firstSprite.height / 2;
						
						int screenX = map.scroller.toScreenX(sprX);
						int screenY = map.scroller.toScreenY(sprY);
						
						// Board i is labelled from region key 301 + i, so the first board uses
						// "301"; the region's areaId is then looked up as a text id.
						TextString index = TextString.ofInt(301 + i);
						MapRegion node = (MapRegion) game.dungeonData.regions.getValue(index);
						TextString label = TextLookup.getTextById(node.areaId.toInt());
						painter.drawText(label, -1, 0xff000000, screenX, screenY, 1, 1, 495, 3);
					}

					Canvas2.setClip(clipper);
					break;
				}
				}
			}

			// Views are painted even while map is still null in state 0.
			Scene.paintViews(this, painter);
		}

	}

	@Override
	public final void update() {
		// A pending state is applied once and nextState is reset to -1, so each setup block runs
		// only on entry to its state.
		if (nextState >= 0) {
			state = nextState;
			nextState = -1;
			switch (state) {
			case 0: {
				LoadingProgress.reset();
				loaded = true;
				
				int k;
				Music pack;
				Board board;
				TextString str = new TextString();
				
				fubenPaks = new ObjectList();
				// k runs 0..2, building fuben_00.pak, fuben_01.pak and fuben_02.pak; setValue
				// resets the text before each name is appended.
				for (k = 0; k <= 2; k++) {
					str.setValue("fuben_");
					str = str.appendInt(0).appendInt(k).appendString(".pak");
					pack = new Music();
					// Loading is only started here; readiness is checked on each update through
					// board.resource.isReady.
					pack.load(str, null);
					board = Board.create(pack);
					fubenPaks.add(board);
				}

				// Pushed once on entering state 0 and popped in release, so the two calls stay
				// paired.
				game.tileLayer.pushLayer();

				theme = game.defaultTheme;
				LoadingProgress.setProgress(100);
				break;
			}
			case 1: {
				map = new Camera();
				map.enabled = true;
				map.originX = 0;
				map.padding = 4;
				map.looping = false;

				// layers
				{
					// All four layers must exist before addToLayer(3, ...) below uses index 3.
					map.layerCount = 4;
					for (int i = 0; i < map.layerCount; i++) {
						ObjectList layer = new ObjectList();
						map.layers.add(layer);
					}
				}

				// frames, placed side by side
				{
					int fubenCount = fubenPaks.size();
					for (int i = 0; i < fubenCount; i++) {
						Board board = (Board) fubenPaks.get(i);
						// Height comes from each frame, so the last one wins. Width grows by each
						// frame width less 2, so neighbours overlap by 2: three 480-wide frames
						// give 478, 956, 1434.
						map.height = board.bounds.height;
						map.width += board.bounds.width;
						map.width -= 2;
						board.kind = 1;
						map.addToLayer(3, board);
						// x is the running width less half the frame width, e.g. 478 - 240 = 238
						// for the first frame; this must come before the point loop, which reads
						// board.x and board.y.
						board.setPosition(map.width - board.bounds.width / 2, map.height / 2);

						// stage points at the sprite centres
						int spriteCount = board.sprites.size();
						for (int j = 0; j < spriteCount; j++) {
							Board sprite = (Board) board.sprites.get(j);
							Point2 pos = new Point2();
							pos.x = board.x + sprite.x + sprite.width / 2;
							pos.y = board.y + sprite.y + sprite.height / 2;
							stagePoints.add(pos);
						}
					}
				}

				// nodes
				{
					stageNodes = new ObjectList();
					// Keys are sorted ascending by numeric value. stagePoints must hold at least
					// one point per key, since node i takes point i.
					ObjectList rewardKeys = store.keys();
					StoreUtil.sortByValue(rewardKeys, true);
					int rewardCount = rewardKeys.size();
					for (int i = 0; i < rewardCount; i++) {
						TextString key = (TextString) rewardKeys.get(i);
						// Key "12", for example, opens stage12.pak.
						TextString filename = new TextString("stage").append2(key);
						Music pack = new Music();
						TextString end = new TextString();
						end.setValue(".pak");
						pack.open(filename.append2(end));
						Board board = Board.create(pack);
						board.kind = 2;
						map.add(board);
						Point2 position = (Point2) stagePoints.get(i);

						board.setPosition(position.x, position.y);

						SpriteLocator node = new SpriteLocator();
						int rewardLevel = key.toInt();
						node.sprite = board;
						node.index = rewardLevel;
						stageNodes.add(node);

						// With no level yet (0 or less), the default is the last node, which after
						// the ascending sort has the highest key.
						if (data.rewardLevel <= 0 && i == rewardCount - 1) {
							data.rewardLevel = node.index;
						}
					}
				}

				// scroller
				{
					// build runs before the scroller is sized. The visible width is scaled by the
					// scene's aspect ratio: map height 640 and a 960x640 scene give 640*960/640 =
					// 960.
					map.build();
					map.scroller.setViewSize(height, map.height);
					int canvasHeight = map.height;
					int viewWidth = width;
					int sh = canvasHeight * viewWidth / height;
					map.scroller.setVisibleArea(sh, map.height);

					map.scroller.scrollTo(0);
					game.sound.playBgMusic(6);
				}

				// select current
				{
					int nodeCount = stageNodes.size();
					for (int i = 0; i < nodeCount; i++) {
						SpriteLocator node = (SpriteLocator) stageNodes.get(i);
						if (node.index == data.rewardLevel) {
							// Scrolls from 0 by the node's x less the scene width, e.g. x 1500 and
							// width 960 give 540; only the first matching node counts.
							int top = node.sprite.x - width;
							map.scroller.scrollBy(top);
							break;
						}
					}
				}

				break;
			}
			}
		}

		switch (state) {
		case 0: {
			int i;
			Board board;
			
			// State 1 is requested only when every frame pack is ready, and it takes effect at the
			// start of the next update.
			int loadedCount = 0;
			int fubenCount = fubenPaks.size();
			for (i = 0; i < fubenCount; i++) {
				board = (Board) fubenPaks.get(i);
				if (board.resource.isReady())
					loadedCount++;
			}

			if (loadedCount == fubenCount) {
				nextState = 1;
			}
			break;
		}
		case 1: {
			break;
		}
		}

		switch (state) {
		case 0: {
			break;
		}
		case 1: {
			// On a press, touching records whether the press landed inside the scene rectangle,
			// and lastY records the drag start.
			if (InputState.isPressed(134217728)) {
				touching = InputState.inRect(View2.sceneX(this), View2.sceneY(this), width, height);
				lastY = InputState.getDragPos();
			}

			if (touching) {
				if (InputState.isClicked()) {
					int hitX = InputState.getX();
					int hitY = InputState.getY();

					// select node
					{
						// Nodes are hit-tested in list order and the first hit wins. The hit
						// stores the node's level, sets active to 0 and opens dialog scene 7.
						int nodeCount = stageNodes.size();
						for (int i = 0; i < nodeCount; i++) {
							SpriteLocator node = (SpriteLocator) stageNodes.get(i);
							Rect rect = node.locate(map);
							boolean hit = rect.contains(hitX, hitY);
							if (hit) {
								game.sound.playEffect(0);
								data.rewardLevel = node.index;
								data.active = 0;
								data.gameData.dialogLayer.createScene(7, 1, false);
								break;
							}
						}
					}
				} else if (InputState.isDragging()) {
					if (!scrolling) {
						scrolling = true;
					}

					int cury = InputState.getDragPos();
					int vel = cury - lastY;

					lastY = cury;

					// The drag delta is negated and scaled from screen units to visible units: a
					// drag of +10 with visible 960 and screen 640 scrolls by -15.
					int deltaY = 0 - vel;
					int deltaScreenY = deltaY * map.scroller.visibleSize / map.scroller.screenSize;

					map.scroller.scrollBy(deltaScreenY);
				}
			}
			
			// Release always ends touching and scrolling, so the next press starts fresh.
			if (InputState.isReleased(134217728)) {
				touching = false;
				if (scrolling) {
					scrolling = false;
				}
			}
			break;
		}
		}

		// Views are updated and laid out on every frame in both states.
		Scene.updateViews(this);
		Scene.layoutViews(this);
	}

	/**
	 * Returns the rect from locate(map) for node nodeId - 1000, so 1002 gives the third node.
	 * Lower ids, ids past the end, and calls before state 1 return null.
	 */
	@Override
	public final Rect getNode(int nodeId) {
		Rect ans = null;
		// ids from 1000 on address the stage nodes
		if (nodeId >= 1000) {
			nodeId -= 1000;
			if (stageNodes != null) {
				if (nodeId < stageNodes.size()) {
					SpriteLocator node = (SpriteLocator) stageNodes.get(nodeId);
					Rect corners = node.locate(map);
					ans = corners;
				}
			}
		}
		return ans;
	}

	@Override
	public final View2 findView(TextString key, boolean flag) {
		return Scene.findView(this, key, flag);
	}

	/**
	 * Releases the views and pops the tile layer pushed on entering state 0.
	 */
	@Override
	public final void release() {
		Scene.releaseViews(this);
		game.tileLayer.popLayer();
	}

	/**
	 * No texture is used: setTexture ignores its argument and getTexture returns null.
	 */
	@Override
	public final void setTexture(Element result) {
	}

	/**
	 * Events are queued for the views rather than handled here.
	 */
	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void dispatchViewEvent(View2 view, Event event) {
		Scene.dispatchViewEvent(this, view, event);
	}

	@Override
	public final void finishViewEvent(View2 view, Event event) {
		Scene.finishViewEvent(this, view, event);
	}

	@Override
	public final boolean isBusy() {
		return View2.isBusy(this);
	}

	@Override
	public final Element getTexture() {
		return null;
	}

	@Override
	public final boolean isOpaque() {
		return true;
	}

	@Override
	public final boolean isModal() {
		return true;
	}

	@Override
	public final boolean isOverlay() {
		return false;
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final int getLayer() {
		return 4;
	}

	@Override
	public final boolean isActive() {
		return true;
	}

}
