/*
 * Runs the callbacks of the isometric dig board, choosing the branch by actionType, which init
 * sets. Digging a cell (type 0) either shows the distance to the nearest reward or starts a light
 * effect. Each later step hands the next handler to its task: the light effect's handler is type
 * 2, which spawns a coin icon; the coin's handler is type 3, which flies the icon to the lower
 * left; that task's handler is type 1, which grants the reward and removes it from the board.
 * Types 6, 7 and 8 open panel 35, reset and upload the map, or run quick mining. Every handler in
 * the chain shares one MineScene, and types 1 to 3 read scene.mapModel.hoverCell, so that cell
 * must stay on the dug cell until the chain ends.
 */
package brinetec.mine2;

import brinetec.base.Element;
import brinetec.crypto.Crypto;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.minestage.MineCoinTask;
import brinetec.minestage.MineLightTask;
import brinetec.minestage.MineShakeTask;
import brinetec.mine.MineAnimFrame;
import brinetec.mine.MineConfigs;
import brinetec.mine.MineData;
import brinetec.mine.MineItem;
import brinetec.mine.MineRewardSlot;
import brinetec.graphics.Board;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MineActionHandler extends Listener {

	/**
	 * Selects the switch branch in handleAction. The handled values are 0 to 3 and 6 to 8; any
	 * other value does nothing.
	 */
	public int actionType;
	public MineScene scene;

	public MineActionHandler() {
		// Holds only a cast placeholder until init supplies the real scene, so each handler must
		// be initialised before it fires.
		scene = (MineScene) nullElement;
	}

	@Override
	public final void handleAction(Element source) {
		switch (actionType) {
			case 0: // cell dug
				MineAnimFrame cell = (MineAnimFrame) source;
				// startX acts as the cell's state: 0 has no reward, 1 hides a reward, and both
				// branches set it to 2 so the cell cannot be dug again.
				switch (cell.startX) {
					case 0: // no reward here: show the distance to the nearest one
						// The distance is kept on the cell in endY; a map reset sets endY back to
						// -1 on every cell.
						cell.endY = scene.mapModel.nearestMineDistance(cell.startY, cell.endX);
						cell.startX = 2;
						int dist = scene.mapModel.nearestMineDistance(cell.startY, cell.endX);
						TextString msg = MineConfigs.getConfigSheet(1301793);
						GameState2 game = GameState2.getInstance();
						// Replaces placeholder0 in the hint text with the distance, so a distance
						// of 3 shows the number 3.
						msg = msg.replaceAll(game.placeholder0, TextString.ofInt(dist));
						// Show notification
						CardPopup notification = new CardPopup();
						notification.showVariant(msg, 6, 1, null);
						break;
					case 1: // reward found
						MineData ud2 = scene.game.mineState;
						ud2.setMinePoints(ud2.getMineCount() + 1);
						MineActionHandler effect = new MineActionHandler();
						// Type 2 casts its source to MineItem, which matches the found item handed
						// to the light task below.
						effect.init(scene, 2);
						Point2 cellPos = scene.getCellPosition(cell.startY, cell.endX);
						int effX = scene.mapView.screenX(cellPos.x);
						int effY = scene.mapView.screenY(cellPos.y);
						MineItem found = scene.mapModel.findMineAt(cell.startY, cell.endX);
						MineLightTask coinEffect = new MineLightTask();
						coinEffect.init(effect, effX, effY, found);
						scene.parent.addEffect(coinEffect);
						cell.startX = 2;
						TextString title = MineConfigs.getConfigSheet(1301794);
						MineBoard mapModel = scene.mapModel;
						int gridX = cell.startY;
						int gridY = cell.endX;
						TextString rewardDesc = MineConfigs.getConfigSheet(1301802);
						// A reward slot stores its grid x in weight and its grid y in count, so it
						// matches the cell's startY and endX.
						int mineCount = mapModel.mines.size();
						for (int i = 0; i < mineCount; ++i) {
							MineRewardSlot reward = (MineRewardSlot) mapModel.mines.get(i);
							if (gridX == reward.weight && gridY == reward.count) {
								GameState2 gState = GameState2.getInstance();
								TextString itemName = gState.buildingNameTable.getName(reward.item.itemId);
								MineData uData = mapModel.owner.game.mineState;
								int itemId = reward.item.itemId;
								int listSize = uData.mineItems.size();
								// 30 is the count shown when the reward's item has no entry in
								// mineItems. It doubles when mineFlag is set, so 30 becomes 60.
								int itemCount = 30;
								for (int j = 0; j < listSize; ++j) {
									MineItem item = (MineItem) uData.mineItems.get(j);
									if (item.itemId == itemId) {
										itemCount = item.itemNum;
										break;
									}
								}
								if (mapModel.owner.game.mineState.mineFlag) {
									itemCount *= 2;
								}
								TextString countStr = TextString.ofInt(itemCount);
								rewardDesc = rewardDesc.replaceAll(gState.placeholder0, itemName);
								rewardDesc = rewardDesc.replaceAll(gState.placeholder1, countStr);
								// Only the first matching slot fills the text. If no slot matches,
								// the description keeps its placeholders.
								break;
							}
						}
						// Show reward notification
						DialogWindow dialog = new DialogWindow();
						dialog.show(title, rewardDesc, 6, null);
						// Records the dug position as "x/y", so cell (3, 5) becomes "3/5".
						TextString posKey = TextString.ofInt(cell.startY).appendString("/").appendInt(cell.endX);
						mapModel.history.add(posKey);
						break;

				}
				break;
			case 1: // grant the reward and remove it from the board
				GameState2 rSvr = GameState2.getInstance();
				// Expects a reward at hoverCell; that holds when this runs at the end of the chain
				// started by digging that cell.
				MineItem rewardItem = scene.mapModel.findMineAt(scene.mapModel.hoverCell.startY, scene.mapModel.hoverCell.endX);
				int addCount = rewardItem.itemNum;
				// With mineFlag set the grant doubles, so an itemNum of 5 adds 10.
				if (scene.game.mineState.mineFlag) {
					addCount *= 2;
				}
				rSvr.giftStore.add(rewardItem.itemId, addCount);
				MineBoard addMap = scene.mapModel;
				int targetY = addMap.hoverCell.startY;
				int targetX = addMap.hoverCell.endX;
				int rewardsSize = addMap.mines.size();
				for (int j = 0; j < rewardsSize; ++j) {
					MineRewardSlot r = (MineRewardSlot) addMap.mines.get(j);
					if (r.weight == targetY && r.count == targetX) {
						// Removes the first matching slot and stops, so the loop never reads past
						// the shortened list.
						addMap.mines.remove(j);
						break;
					}
				}
				// An empty list means the last reward was just taken. The popup uses the same
				// sheet text as MineScene's intro dialog.
				if (scene.mapModel.mines.size() == 0) {
					// all rewards collected
					TextString collectMsg = MineConfigs.getConfigSheet(1301801);
					CardPopup collectPopup = new CardPopup();
					collectPopup.showVariant(collectMsg, 6, 1, null);
				}
				break;
			case 2: // show the reward icon above the cell
				MineItem coinItem = (MineItem) source;
				MineActionHandler afterDrop = new MineActionHandler();
				afterDrop.init(scene, 3);
				Point2 effPos = scene.getCellPosition(scene.mapModel.hoverCell.startY, scene.mapModel.hoverCell.endX);
				int effX = scene.mapView.screenX(effPos.x);
				// The coin icon starts 16 pixels above the hovered cell's screen position.
				int effY = scene.mapView.screenY(effPos.y) - 16;
				MineCoinTask coinTask = new MineCoinTask();
				coinTask.listener = afterDrop;
				GameState2 coinSvr = GameState2.getInstance();
				// Looks up the icon sprite using the reward's item id as a string key.
				coinTask.mineState = coinSvr.tileLayer.getDesc(TextString.ofInt(coinItem.itemId), null);
				coinTask.posX = effX;
				coinTask.posY = effY;
				scene.parent.addEffect(coinTask);
				break;
			case 3: // move the reward icon to the lower left corner
				Board sprite = (Board) source;
				MineActionHandler applyReward = new MineActionHandler();
				applyReward.init(scene, 1);
				int dropY = ScreenMetrics.getLayoutHeight() - 30;
				MineShakeTask shakeTask = new MineShakeTask();
				// The sprite's width and height are passed as fromX and fromY. The flight ends at
				// x 29 and 30 pixels above the layout bottom, over 15 frames.
				int sX = sprite.width;
				int sY = sprite.height;
				shakeTask.listener = applyReward;
				shakeTask.fromX = sX;
				shakeTask.fromY = sY;
				shakeTask.toX = 29;
				shakeTask.toY = dropY;
				shakeTask.startX = sprite.posX;
				shakeTask.startY = sprite.posY;
				GameState2 shakeSvr = GameState2.getInstance();
				// Finds the scene named cfgSlotK, which is the name MineScene gives itself.
				shakeTask.shakeSprite = (MineScene) Scene.findChild(shakeSvr.dialogLayer, shakeSvr.cfgSlotK, true);
				shakeTask.shakeView = sprite;
				shakeTask.duration = 15;
				shakeTask.frame = 0;
				shakeTask.started = true;
				shakeTask.start();
				scene.parent.addEffect(shakeTask);
				break;
			case 6: // open panel 35
				// MineScene uses type 6 as the confirm callback of its full-storage dialogs.
				scene.game.dialogLayer.createScene(35, 1, false);
				break;
			case 7: // reset the map
				MineBoard qMap = scene.mapModel;
				// While the game is busy it only refreshes; no state changes and no money is
				// charged.
				if (qMap.owner.game.isBusy()) {
					qMap.owner.game.mapNodes.serverRequests.refreshManor();
					break;
				} else {
					MineData qUd = qMap.owner.game.mineState;
					qUd.setBoughtMineTimes(qUd.getBoughtMineTimes() + 1);
					qMap.owner.game.mineState.mineLimit = qMap.owner.game.calendarEnd.getTimestamp();
					qMap.owner.game.mineState.setMineCount(0);
					qMap.owner.game.mineState.setMinePoints(0);
					qMap.owner.game.mineState.mineConfig = null;
					// The price is negated so addMoney subtracts it; a price of 50 adds -50.
					int resetCost = 0 - qMap.owner.game.mineState.getResetMapFBPrice();
					qMap.owner.game.addMoney(resetCost);
					qMap.load(qMap.owner);
					qMap.owner.layoutCells();
					for (int z = 0; z < qMap.gridSize; ++z) {
						ObjectList qRow = (ObjectList) qMap.cells.get(z);
						for (int z2 = 0; z2 < qMap.gridSize; ++z2) {
							MineAnimFrame qTile = (MineAnimFrame) qRow.get(z2);
							// -1 clears any distance hint from every rebuilt cell.
							qTile.endY = -1;
						}
					}
					// Mode 0 is used for a reset; digging uses 1 and quick mining uses 2.
					qMap.owner.game.mineState.mineConfig = qMap.serialize(0);
					boolean qMineFlag = qMap.owner.game.mineState.mineFlag;
					TextString qMineConfig = qMap.owner.game.mineState.mineConfig;
					GameState2 qctx = GameState2.getInstance();
					TextString qPath = new TextString("villagecp");
					TextString qHost = new TextString("mine");
					TextString qCmd = new TextString("resetMap");
					DataNode qDn = new DataNode();
					qDn.put(new TextString("opdate"), qctx.calendarEnd.getTimestamp());
					// isDouble sends mineFlag as 1 or 0.
					qDn.put(new TextString("isDouble"), qMineFlag ? 1 : 0);
					TextString enc = Crypto.encode(qMineConfig.toBytes());
					qDn.put(new TextString("file"), enc);
					GameState ms = GameState.getInstance();
					// Request 7600 uploads the encoded new map and passes no callback.
					qctx.mapNodes.sendRequest(ms.serverHost, qPath, qHost, qCmd, 7600, qDn, true, true, true, null);
					break;
				}
			case 8: {
				// Type 8 is the confirm callback of the quick-mine price dialog in MineScene.
				scene.quickMine();
			}
			break;
		}

	}

	/**
	 * Must be called before the handler is given to a task or dialog; every handler created in
	 * these files is initialised this way.
	 */
	public final void init(View2 view, int type) {
		scene = (MineScene) view;
		actionType = type;
	}
}
