/*
 * Shows the isometric dig board and its status UI. The constructor builds UI layout 108, loads the
 * MineBoard and places the cell sprites. draw paints the background, the board (shaken when
 * requested) and the counters. update handles drag scrolling and the reset, quick-mine and info
 * buttons, and turns a tap into a grid cell. A tap on an undug cell calls startMining, which
 * charges the dig price, uploads the map and starts the dig effect; that effect's
 * MineActionHandler of type 0 continues the reward chain. mapModel.hoverCell is state shared
 * between update and that handler chain.
 */
package brinetec.mine2;

import brinetec.crypto.Crypto;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.minestage.MineEffectTask;
import brinetec.placeholder.EmptyHolder;
import brinetec.mine.MineAnimFrame;
import brinetec.mine.MineConfigs;
import brinetec.mine.MineItem;
import brinetec.mine.MineRewardSlot;
import brinetec.popup2.AnchoredPopup;
import brinetec.graphics.Board;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MineScene extends Scene {
	/**
	 * Paints the board. draw sets its origin and spans before painting each frame.
	 */
	public BoardPainter mapView;
	public MineBoard mapModel;

	public TextString doneFormat;
	public TextString timeFormat;
	public TextString stockFormat;
	/**
	 * Stays false until the background image has loaded and been scaled once. Until then, frames
	 * draw no background.
	 */
	public boolean centered;
	public Board background = null;

	public Container canvas;
	public Layout uiLayer;
	public Label stockLabel;
	public Label timerLabel;
	public Label levelLabel;
	public ButtonView doubleIndicator;

	public MineScene() {
		// The tile layer pushed here is popped in onShow.
		game.tileLayer.pushLayer();
		canvas = game.createContainer();
		canvas.addLayer(108, -1);
		uiLayer = canvas.getLayout(108);
		// Sizes the UI to the scene's size before width and height are replaced by the board's
		// pixel size below.
		uiLayer.width = (short) width;
		uiLayer.height = (short) height;
		uiLayer.page = 0;

		// Child indices of layout 108: 1 stock, 2 timer, 4 double indicator, 5 level, 11 quick
		// mine. update reacts to 3, 4, 11 and 86.
		doubleIndicator = uiLayer.getChildAt(4);
		stockLabel = (Label) uiLayer.getChildAt(1);
		stockFormat = MineConfigs.getConfigSheet(1301797);
		timerLabel = (Label) uiLayer.getChildAt(2);
		levelLabel = (Label) uiLayer.getChildAt(5);
		ButtonView quickMineBtn = uiLayer.getChildAt(11);
		// The quick-mine button is disabled when the current VIP level lacks quickMine.
		if (!game.goldTradeState.currentLevelInfo().quickMine)
			quickMineBtn.enabled = false;
		timeFormat = MineConfigs.getConfigSheet(1301799);

		// The name lets Scene.findChild locate this scene through cfgSlotK.
		name = game.cfgSlotK;
		mapModel = new MineBoard();
		mapModel.load(this);
		layoutCells();
		// The board spans cellCount pixels across and one margin per row down.
		width = mapModel.cellCount();
		height = mapModel.cells.size() * mapModel.margin;
		mapView = new BoardPainter();
		mapView.palette = this;

		Board spriteBg = game.tileLayer.getDesc(new TextString("mineSyle_background"), null);
		background = spriteBg;
		doneFormat = MineConfigs.getConfigSheet(1301798);
		// A board with no rewards opens with the intro dialog.
		if (mapModel.mines.size() == 0) {
			showIntroDialog();
		}
		game.sound.playEffect(0);
	}

	/**
	 * Shows the same message sheet that is used when all rewards are collected.
	 */
	private static void showIntroDialog() {
		TextString title = MineConfigs.getConfigSheet(1301792);
		TextString message = MineConfigs.getConfigSheet(1301801);
		new DialogWindow().show(title, message,
				6, null);
	}

	/**
	 * Digs mapModel.hoverCell, which update has just set to the tapped undug cell.
	 */
	private void startMining() {
		MineAnimFrame tile = mapModel.hoverCell;
		MineActionHandler callback = new MineActionHandler();
		callback.init(this, 0);
		MineEffectTask effect = new MineEffectTask();
		effect.listener = callback;
		effect.effectId = 5;
		effect.resultTask = tile;
		GameState2 game = GameState2.getInstance();
		effect.effectSprite = (MineScene) Scene.findChild(game.dialogLayer, game.cfgSlotK, true);
		TextString effTag = new TextString("mineSyle_chanzi");
		// Only the later value 0 remains in effectId.
		effect.effectId = 0;
		effect.effectView = game.tileLayer.getDesc(effTag, null);
		// Deducts the current price on every dig. update checks gold against this price only once
		// the free digs are used up.
		game.addMoney(0 - game.mineState.getCurrentFBPrice());

		int itemId = 0;
		int amount = 0;
		MineItem found = effect.effectSprite.mapModel.findMineAt(tile.startY, tile.endX);
		if (found != null) {
			itemId = found.itemId;
			amount = found.itemNum;
			// The reported amount doubles under mineFlag, matching the grant in MineActionHandler
			// type 1.
			if (game.mineState.mineFlag) {
				amount *= 2;
			}
		}
		GridFillHandler postCallback = new GridFillHandler();
		postCallback.scene = effect.effectSprite;
		TextString mapData = effect.effectSprite.mapModel.serialize(1);
		EmptyHolder listener = effect.effectSprite.game.mapNodes.emptyHolder;
		GameState2 ctx = GameState2.getInstance();
		TextString path = new TextString("villagecp");
		TextString host = new TextString("mine");
		TextString cmd = new TextString("mine");
		DataNode data = new DataNode();
		TextString opDate = new TextString("opdate");
		data.put(opDate, ctx.calendarEnd.getTimestamp());
		if (itemId > 0) {
			// The same key object then gets the value "stuff" and is used for a nested node
			// mapping the item id to the amount. Only a cell holding a reward adds it.
			opDate.setValue("stuff");
			DataNode stuffNode = new DataNode();
			data.put(opDate, stuffNode);
			stuffNode.put(TextString.ofInt(itemId), amount);
		}
		TextString encoded = Crypto.encode(mapData.toBytes());
		data.put(new TextString("file"), encoded);
		GameState ms = GameState.getInstance();
		// Request 7601 sends the dig with GridFillHandler as the reply callback.
		ctx.mapNodes.sendRequest(ms.serverHost, path, host, cmd, 7601, data, true, true, true, postCallback);
		// The local map text and loaded flag are updated without waiting for the reply.
		effect.effectSprite.game.mineState.mineConfig = mapData;
		game.mineState.loaded = true;
		Point2 cellPos = effect.effectSprite.getCellPosition(tile.startY, tile.endX);
		effect.posX = effect.effectSprite.mapView.screenX(cellPos.x);
		effect.posY = effect.effectSprite.mapView.screenY(cellPos.y);
		parent.addEffect(effect);
	}

	@Override
	public final Rect getSpriteAt(int index) {
		// Returns null until the UI layout exists.
		return uiLayer != null ? uiLayer.getChildBounds(index) : null;
	}

	@Override
	public final View2 loadScene(TextString viewId, boolean includeDialog) {
		return Scene.findChild(this, viewId, includeDialog);
	}

	@Override
	public final void onShow() {
		// Mirrors the scroll offset into the board's cursor.
		mapModel.cursorX = x;
		mapModel.cursorY = y;
		Scene.enter(this);
		game.tileLayer.popLayer();
		canvas.activate();
	}

	/**
	 * Clamps the scroll so the board can move at most 80 pixels past each horizontal edge and 100
	 * past each vertical edge. A board narrower or shorter than the parent is centred instead.
	 * With parent width 480 and board width 800, x stays between -400 and 80; with board width
	 * 300, x becomes 90.
	 */
	public final void setScrollOffset(int ofsX, int ofsY) {
		x = ofsX;
		y = ofsY;
		if (width < parent.width) {
			x = (parent.width - width) / 2;
		} else if (x > 80) {
			x = 80;
		} else {
			int minOfsX = parent.width - (width + 80);
			if (x < minOfsX)
				x = minOfsX;
		}
		if (height < parent.height) {
			y = (parent.height - height) / 2;
		} else if (y > 100) {
			y = 100;
		} else {
			int minOfsY = parent.height - (height + 100);
			if (y < minOfsY)
				y = minOfsY;
		}
	}

	@Override
	public final void draw(Canvas2 g) {
		mapView.originX = 0 - x;
		mapView.originY = 0 - y;
		mapView.cellSpanX = (short) width;
		mapView.cellSpanY = (short) height;
		if (centered) {
			background.draw(g, 0, 0);
		} else if (background.loader.isLoaded()) {
			centered = true;
			int layoutW = ScreenMetrics.getLayoutWidth();
			int layoutH = ScreenMetrics.getLayoutHeight();
			// The scale is in units of 1/10000 and fits the whole image. A 480x320 layout and a
			// 960x800 image give min(5000, 4000), which is 4000, or 0.4.
			int scale = MathUtil.min(layoutW * 10000 / background.image.width, layoutH * 10000 / background.image.height);
			background.targetScale = scale;
			background.currentScale = background.targetScale;
			int cx = layoutW / 2;
			int cy = layoutH / 2;
			background.centerAt(cx, cy);
		}
		if (mapView.shakeFrames > 0) {
			int shake = MathUtil.shakeOffset(mapView.shakeAmp, mapView.shakeDir, mapView.shakeLen, mapView.shakeFrames);
			// An even direction shakes vertically and an odd one horizontally. Negating keeps the
			// parity, since -1 % 2 is -1, so a shake never switches axis.
			if (mapView.shakeDir % 2 == 0) {
				mapView.drawBoard(g, 0, shake);
			} else {
				mapView.drawBoard(g, shake, 0);
			}
			mapView.shakeFrames--;
			// Flips the sign each frame so the board swings back and forth until shakeFrames
			// reaches 0.
			mapView.shakeDir = (byte) (0 - mapView.shakeDir);
		} else {
			mapView.drawBoard(g, 0, 0);
		}
		int scaledH = Canvas2.scaleFit(viewWidth, viewHeight);
		uiLayer.size = scaledH;
		doubleIndicator.enabled = game.mineState.mineFlag;
		int remaining = mapModel.mines.size();
		int total = game.mineState.getMineNumMax();
		// Shows collected over total; a maximum of 10 with 7 rewards left shows "3/10".
		TextString digit = TextString.ofInt(total - remaining).appendString("/").appendInt(total);
		TextString stockText = stockFormat.replaceAll(game.placeholder0, digit);
		stockLabel.text = stockText;
		int limit = game.mineState.getFreeMineTimes();
		// The free digs left; 5 free digs with 2 used shows "3/5". At zero or below, the label
		// shows the dig price instead.
		int timerDiff = limit - game.mineState.getMineCount();
		if (timerDiff <= 0) {
			TextString priceDigit = TextString.ofInt(game.mineState.getCurrentFBPrice());
			TextString doneText = doneFormat.replaceAll(game.placeholder0, priceDigit);
			timerLabel.text = doneText;
		} else {
			TextString timerDigit = TextString.ofInt(timerDiff).appendString("/").appendInt(limit);
			TextString timerText = timeFormat.replaceAll(game.placeholder0, timerDigit);
			timerLabel.text = timerText;
		}
		int cd = game.mineState.getRemainingBuyTimes();
		levelLabel.text = TextString.ofInt(cd);
		uiLayer.draw(g);
		Scene.drawAll(this, g);
	}

	@Override
	public final void handleInput(Event inEvent) {
		View2.queueEvent(this, inEvent);
	}

	@Override
	public final void handleChildInput(View2 source, Event inEvent) {
		Scene.attach(this, source, inEvent);
	}

	// screen position of an isometric grid cell
	public final Point2 getCellPosition(int gridX, int gridY) {
		int size = mapModel.cellCount();
		Point2 pos = new Point2();
		pos.x = size / 2 + (gridX - gridY) * mapModel.cellPixels / 2;
		pos.y = (gridX + gridY + 1) * (mapModel.margin / 2);
		return pos;
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);
		// Input is handled only while active and with no overlay open over the parent.
		if (InputState.isActive() && !parent.hasOverlay()) {
			if (InputState.isDragged()) {
				int dragDx = InputState.getDeltaX();
				int dragDy = InputState.getDeltaY();
				setScrollOffset(dragDx + x, dragDy + y);
			}
			// A positive id means a UI button was pressed this frame.
			int btnId = uiLayer.getEvent();
			switch (btnId) {
				case 4:
					Rect btnRect = uiLayer.getChildBounds(btnId);
					TextString info = MineConfigs.getConfigSheet(1301790);
					AnchoredPopup card = new AnchoredPopup();
					// The info popup stays for 90 ticks, placed near the button's bounds.
					card.timer = 90;
					card.placeNear(info, btnRect.x, btnRect.y, btnRect.width, btnRect.height, 8, 200);
					break;
				case 3:
					if (game.isBusy()) {
						game.sound.playEffect(13);
						game.mapNodes.serverRequests.refreshManor();
					} else {
						game.sound.playEffect(0);
						// ask to reset the map
						MineActionHandler callback = new MineActionHandler();
						callback.init(this, 7);
						// Builds the reset confirmation from page 23 with the reset price and
						// remaining buy times. It fades in from 0 to 255, centred, and a confirm
						// runs handler type 7.
						MineDigScene effect = new MineDigScene();
						effect.listener = callback;
						effect.resources.addLayer(108, -1);
						effect.model = effect.resources.getLayout(108);
						effect.model.page = 23;
						effect.model.prepare();
						effect.layout = (CardSprite) effect.model.getChildAt(7);
						TextString desc = MineConfigs.getConfigSheet(1301800);
						desc = desc.replaceAll(effect.game.placeholder0, TextString.ofInt(effect.game.mineState.getResetMapFBPrice()));
						desc = desc.replaceAll(effect.game.placeholder1, TextString.ofInt(effect.game.mineState.getRemainingBuyTimes()));
						effect.layout.text = desc;
						int adjX = (effect.width - effect.model.width) / 2;
						int adjY = (effect.height - effect.model.height) / 2;
						Transition t = new Transition();
						Transition.init(t, effect, false, 6, 0, 255);
						View2.place(effect, t, adjX, adjY, effect.model.width, effect.model.height);
					}
					break;
				case 86:
					game.dialogLayer.createScene(35, 1, false);
					break;
				case 11:
					if (game.isBusy()) {
						game.sound.playEffect(13);
						game.mapNodes.serverRequests.refreshManor();
					} else {
						game.sound.playEffect(0);
						VipLevelInfo vipInfo = game.goldTradeState.currentLevelInfo();
						if (mapModel.mines.size() > 0) {
							boolean canQuickMine = false;
							// Only VIP levels with quickMine go further. Holding 10 or more
							// exStone starts quick mining at once; otherwise enough gold brings up
							// a price dialog whose confirm runs handler type 8.
							if (vipInfo.quickMine) {
								if (game.playerData.exStone >= 10) {
									canQuickMine = true;
								} else if (game.getGold() >= game.mineState.quickMineFB) {
									MineActionHandler callback = new MineActionHandler();
									callback.init(this, 8);
									TextString title = MineConfigs.getConfigSheet(1301791);
									TextString desc = MineConfigs.getConfigSheet(1301804);
									desc = desc.replaceAll(game.placeholder0, TextString.ofInt(game.mineState.quickMineFB));
									new DialogWindow().show(title, desc,
											6, callback, null);
								} else {
									TextString noGoldMsg = TextTable.getTextByIndex(922050);
									new CardPopup().showVariant(noGoldMsg, 6, 1, null);
								}
								if (canQuickMine) {
									quickMine();
								}
							}
						} else {
							showIntroDialog();
						}
						break;
					}
			}
			// A button press uses up the input, so the same frame is never also read as a board
			// tap.
			if (btnId > 0) {
				InputState.deactivate();
			} else if (InputState.isClicked()) {
				int clickX = InputState.getCurX();
				int clickY = InputState.getCurY();
				// convert the click to isometric grid coordinates
				int relX = mapView.cellToX(clickX) - mapModel.cellCount() / 2;
				int relY = mapView.cellToY(clickY);
				Point2 cellPos = new Point2();
				int mapMargin = mapModel.margin;
				int mapPitch = mapModel.cellPixels;
				boolean valid = true;
				int sumOfs = mapPitch * relY + mapMargin * relX;
				int margin2 = mapMargin * mapPitch;
				// A negative offset smaller than one cell would truncate to 0, so it becomes -1
				// and a tap just outside the first row or column misses the grid.
				if (sumOfs >= 0 || MathUtil.abs(sumOfs) >= margin2)
					cellPos.x = sumOfs / margin2;
				else
					cellPos.x = -1;
				int diffOfs = mapPitch * relY - mapMargin * relX;
				if (diffOfs >= 0 || MathUtil.abs(diffOfs) >= margin2)
					cellPos.y = diffOfs / margin2;
				else
					cellPos.y = -1;
				MineAnimFrame tile = mapModel.getCell(cellPos.x, cellPos.y);
				// A null cell means the tap missed the board.
				if (tile != null) {
					// hoverCell is updated even for a dug cell, but only states 0 and 1 lead to a
					// dig.
					mapModel.hoverCell = tile;
					valid = (tile.startX == 1 || tile.startX == 0);
				} else {
					valid = false;
				}
				if (valid) {
					if (game.isBusy()) {
						game.mapNodes.serverRequests.refreshManor();
					} else if (mapModel.mines.size() > 0) {
						// When gift storage overflows, the dialog's confirm opens panel 35 through
						// handler type 6 instead of digging.
						if (game.giftStore.hasOverflow(null, false)) {
							MineActionHandler callback = new MineActionHandler();
							callback.init(this, 6);
							TextString title = MineConfigs.getConfigSheet(1301791);
							TextString desc = MineConfigs.getConfigSheet(1301795);
							new DialogWindow().show(title, desc,
							6, callback, null);
						} else {
							int totalCount = game.mineState.getFreeMineTimes();
							// After the free digs, a dig needs gold of at least the current price.
							if (game.mineState.getMineCount() >= totalCount) {
								int price = game.mineState.getCurrentFBPrice();
								if (price <= game.getGold()) {
									startMining();
								} else {
									TextString noGoldTxt = TextTable.getTextByIndex(922050);
									new CardPopup().showVariant(noGoldTxt, 6, 1, null);
								}
							} else {
								startMining();
							}
						}
					} else {
						showIntroDialog();
					}
				}
			}
		}
		Scene.endUpdate(this);
	}

	@Override
	public final void onChildInput(View2 origin, Event event) {
		Scene.detach(this, origin, event);
	}

	@Override
	public final boolean isFinished() {
		return View2.isReady(this);
	}

	public final void layoutCells() {
		int rows = mapModel.cells.size();
		for (int row = 0; row < rows; row++) {
			ObjectList rowList = (ObjectList) mapModel.cells.get(row);
			// Assumes a square grid, since columns are counted by the row count. Column is the
			// grid x and row is the grid y.
			for (int col = 0; col < rows; col++) {
				Point2 cellPos = getCellPosition(col, row);
				((MineAnimFrame) rowList.get(col)).sprite.setPosition(cellPos.x, cellPos.y);
			}
		}
	}

	/**
	 * Each remaining reward whose item is not yet in the gift store needs a free slot. With 3 such
	 * rewards and 2 free slots, the dialog reports 3 and nothing is sent.
	 */
	public final void quickMine() {
		int freeSlots = game.giftStore.remaining();
		int mineCount = mapModel.mines.size();
		int goldRewardCount = 0;
		for (int i = 0; i < mineCount; i++) {
			MineRewardSlot reward = (MineRewardSlot) mapModel.mines.get(i);
			if (game.giftStore.getCount(reward.item.itemId) == 0)
				goldRewardCount++;
		}
		if (goldRewardCount > freeSlots) {
			MineActionHandler callback = new MineActionHandler();
			callback.init(this, 6);
			TextString title = MineConfigs.getConfigSheet(1301791);
			TextString desc = MineConfigs.getConfigSheet(1301803);
			desc = desc.replaceAll(game.placeholder0, TextString.ofInt(goldRewardCount));
			new DialogWindow().show(title, desc,
					6, callback, null);
		} else {
			GridFillHandler postCallback = new GridFillHandler();
			postCallback.scene = this;
			// Mode 2 is the quick-mine form of the map upload.
			TextString mapData = mapModel.serialize(2);
			EmptyHolder listener = game.mapNodes.emptyHolder;
			ObjectList mines = mapModel.mines;
			GameState2 ctx = GameState2.getInstance();
			TextString path = new TextString("villagecp");
			TextString host = new TextString("mine");
			TextString cmd = new TextString("quickMine");
			DataNode data = new DataNode();
			TextString opDate = new TextString("opdate");
			data.put(opDate, ctx.calendarEnd.getTimestamp());
			int count = mines.size();
			if (count > 0) {
				opDate.setValue("stuff");
				DataNode stuffNode = new DataNode();
				data.put(opDate, stuffNode);
				for (int i = 0; i < count; i++) {
					// Lists every remaining reward with its amount, doubled under mineFlag.
					MineRewardSlot reward = (MineRewardSlot) mines.get(i);
					TextString key = TextString.ofInt(reward.item.itemId);
					int amount = reward.item.itemNum;
					if (ctx.mineState.mineFlag) {
						amount *= 2;
					}
					stuffNode.put(key, amount);
				}
			}
			TextString encoded = Crypto.encode(mapData.toBytes());
			data.put(new TextString("file"), encoded);
			GameState ms = GameState.getInstance();
			// Request 7602 sends every remaining reward at once, with GridFillHandler as the reply
			// callback.
			ctx.mapNodes.sendRequest(ms.serverHost, path, host, cmd, 7602, data, true, true, true, postCallback);
			game.mineState.mineConfig = mapData;
			game.mineState.loaded = true;
		}
	}
}
