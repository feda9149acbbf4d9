/*
 * Shows the furnace village as a full-screen modal scene. On its first update it loads layout 102,
 * builds a scrolling floor list and fills the title, detail and buttons from the shared
 * game.furnaceTable through refreshDisplay. draw recentres that list once while needsRefresh is
 * set. update sends a click on child 1 to an auto-fight server request or a popup, and a click on
 * child 52 to a furnace update request. The static openVillage builds a separate FurnaceScene with
 * a door-region list when doorId is 0, and formatStats turns a reward into one text line. The tile
 * layer pushed on the first update is popped again in release.
 */
package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.dungeon2.Reward;
import brinetec.furnacedata.FurnaceConfig;
import brinetec.furnacedata.TextLookup;
import brinetec.requests.ServerRequests;
import brinetec.netrequest.FurnaceRequests;
import brinetec.registry.Sorter;
import brinetec.view.Scene;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipTable;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScreen extends brinetec.scene6.Scene {
    /**
     * Set on the first update call so that the layout load, list creation and layer push run only
     * once.
     */
    public boolean initialized;

    public ElasticScrollArea scroller;

    public Button button;

    /**
     * True asks the next draw to recentre the list; set during the first update, cleared by draw
     * and by a click on child 52.
     */
    public boolean needsRefresh;

    /**
     * Detail template from text 1087403, looked up once in update; refreshDisplay fills its three
     * placeholders.
     */
    public TextString countFormat;

    public CardSprite detail;

    public Label title;

    public Button secondButton;

    /**
     * Rect 7 of the layout, the same rect the scroller is placed on.
     */
    public Rect bounds;

    /**
     * Recomputed on each click of child 52: the VIP bonus result while doorId or floorId is still
     * below its maximum, false once both have reached it.
     */
    public boolean canAfford;

    /**
     * Container that owns layout 102; release frees it before the child views.
     */
    public Container layer;

    /**
     * Root layout drawn each frame in draw at this scene's screen position.
     */
    public Layout node;

    /**
     * Concatenates the positive reward fields in a fixed order (diamondRate, exp, money,
     * reputation, profit), each as separator, number, then its unit text; zero or negative fields
     * are skipped, so an all-zero reward yields an empty TextString. With allowTrim the separator
     * is trimmed first. Example: exp 50 and money 20 give separator, "50", exp text, separator,
     * "20", money text.
     */
    public static TextString formatStats(Reward rewardDetail, boolean allowTrim) {
        TextString result = new TextString();
        TextString separator = new TextString("|        ");
        if (allowTrim) {
            separator = separator.trim();
        }
        if (rewardDetail.diamondRate > 0) {
            result = result.append2(separator)
                    .appendInt(rewardDetail.diamondRate)
                    .append2(TextTable.getTextByIndex(922063));
        }
        if (rewardDetail.exp > 0) {
            result = result.append2(separator)
                    .appendInt(rewardDetail.exp)
                    .append2(TextTable.getTextByIndex(922122));
        }
        if (rewardDetail.money > 0) {
            result = result.append2(separator)
                    .appendInt(rewardDetail.money)
                    .append2(TextTable.getTextByIndex(922044));
        }
        if (rewardDetail.reputation > 0) {
            result = result.append2(separator)
                    .appendInt(rewardDetail.reputation)
                    .append2(TextTable.getTextByIndex(922058));
        }
        if (rewardDetail.profit > 0) {
            result = result.append2(separator)
                    .appendInt(rewardDetail.profit)
                    .append2(TextTable.getTextByIndex(922100));
        }
        return result;
    }

    /**
     * With doorId 0 builds and shows a new FurnaceScene listing door regions; any other doorId
     * asks the dialog layer for scene 49 instead.
     */
    public static void openVillage() {
        GameState2 game = GameState2.getInstance();
        if (game.furnaceTable.doorId == 0) {
            FurnaceScene scene = new FurnaceScene();
            scene.callback = null;

            scene.view.load(102, -1);
            scene.screen = scene.view.getLayout(102);
            scene.screen.page = 1;
            scene.screen.width = (short) scene.width;
            scene.screen.height = (short) scene.height;
            Rect gridBounds = scene.screen.getRect(15);
            ObjectList doorData = scene.game.furnaceTable.doorTable.values();
            ObjectList allData = new ObjectList();
            // The regions are copied before doorData is cleared, and doorData is then refilled
            // with only the chosen regions.
            allData.addAll(doorData);
            Sorter.sort(allData, new DoorFloorComparator(), false);
            doorData.clear();
            int floorCount = allData.size();
            int currentLevel = scene.game.getLevel();
            int currentIndex = -1;

            // Highest region that is unlocked and allowed by the player's level
            for (int idx = floorCount - 1; idx >= 0; idx--) {
                MapRegion region = (MapRegion) allData.get(idx);
                // Scanning downward, the first match is the highest index, and the currentIndex <
                // idx test keeps lower matches from overwriting it; with no match currentIndex
                // stays -1.
                if (region.areaId.toInt() <= scene.game.furnaceTable.maxDoorId
                        && currentLevel >= region.level && currentIndex < idx) {
                    currentIndex = idx;
                }
            }

            // List the regions up to one past it
            int nextIndex = currentIndex + 1;
            // Example: 5 regions and currentIndex 2 give nextIndex 3, so doorData holds indices 3,
            // 2, 1, 0; currentIndex 4 would give 5, clamped to 4. With no match nextIndex is 0 and
            // only the first region is listed.
            if (nextIndex >= floorCount) {
                nextIndex = floorCount - 1;
            }

            for (int i = nextIndex; i >= 0; i--) {
                doorData.add((MapRegion) allData.get(i));
            }

            FurnaceActionHandler actionHandler = new FurnaceActionHandler();
            actionHandler.init(scene, 0);

            // The upgrade screen is set up on its own copy of layout 102 before the scroll area
            // receives it together with the action handler.
            FurnaceUpgradeScreen upgradeScreen = new FurnaceUpgradeScreen();
            upgradeScreen.layout = upgradeScreen.game.createContainer();
            upgradeScreen.layout.load(102, -1);
            upgradeScreen.setup(
                    upgradeScreen.layout.getLayout(102));

            scene.hud = new ElasticScrollArea();
            ElasticScrollArea.init(scene.hud, false, doorData, upgradeScreen,
                    actionHandler);
            scene.hud.scrollPosition = 0;
            scene.hud.spacing = 0;
            scene.hud.scrollbarWidth = 0;

            // The region list fills rect 15 of the scene layout.
            View2.setBounds(scene.hud, gridBounds.x, gridBounds.y, gridBounds.width,
                    gridBounds.height);
            Scene.addChild(scene, scene.hud, null);

            Transition transition = new Transition();
            Transition.setup(transition, scene, false, 6, 0, 255);
            // The scene is shown by starting a transition over its full width and height.
            View2.startTransition(scene, transition, 0, 0, scene.width, scene.height);
        } else {
            game.dialogLayer.createScene(49, 1, false);
        }
    }

    @Override
    public final Rect getArea(int id) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return Scene.findChild(this, name, deep);
    }

    /**
     * Undoes the first update: frees the layer and child views, then pops the tile layer pushed
     * there, so update must have run before release.
     */
    @Override
    public final void release() {
        layer.release();
        Scene.release(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element data) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Each frame the layout follows the scene's screen position and combined alpha before it
        // is drawn.
        node.x = (short) View2.getScreenX(this);
        node.y = (short) View2.getScreenY(this);
        node.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        node.draw(canvas);
        // While needsRefresh is set, the next frame recentres the list, zeroes velocity and
        // clears the flag, so later user scrolling is kept.
        if (needsRefresh) {
            // Center the list on the matching dungeon, clamped to the content
            int i = scroller.dataSource.size() - 1;
            int newPos = 0;
            while (i >= 0) {
                Dungeon pet = (Dungeon) scroller.dataSource.get(i);
                // Scanning from the end, the first item whose dunId is at or above floorId wins;
                // with no match newPos stays 0, the top. Positions are in hundredths: height 400,
                // scrollOffset 80 and i 3 give (200 - 40 - 240) * 100 = -8000.
                if (pet.dunId.toInt() >= game.furnaceTable.floorId) {
                    newPos = (scroller.height / 2 - scroller.scrollOffset / 2
                            - i * scroller.scrollOffset) * 100;
                    break;
                }
                i--;
            }

            // A positive position is clamped to 0. The lower bound (height - contentSize) * 100
            // keeps the end in view: height 400 and contentSize 600 give -20000, so -8000 stands.
            if (newPos > 0) {
                newPos = 0;
            } else {
                int clampedPos =
                        (scroller.height - scroller.contentSize) * 100;
                if (newPos < clampedPos) {
                    newPos = clampedPos;
                }
            }

            scroller.scrollPosition = newPos;
            // Velocity is zeroed so that an ongoing fling cannot move the list away from the new
            // position.
            scroller.velocity = 0;
            scroller.layoutItems();
            needsRefresh = false;
        }
        // Children are drawn after the layout, so the scroller appears above it.
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildPressed(View2 child, Event event) {
        Scene.onChildPressed(this, child, event);
    }

    @Override
    public final void update() {
        // The first call builds everything, and refreshDisplay must run last because it assigns
        // the scroller's dataSource.
        if (!initialized) {
            initialized = true;
            // Paired with popLayer in release.
            game.tileLayer.pushLayer();
            layer = game.createContainer();
            needsRefresh = true;
            layer.load(102, -1);
            node = layer.getLayout(102);
            node.width = (short) width;
            node.height = (short) height;
            // Child ids 3, 5, 52 and 1 and rect 7 are fixed positions in layout 102; the click
            // switch below uses the same ids 52 and 1.
            title = (Label) node.getChild(3);
            detail = (CardSprite) node.getChild(5);
            countFormat = TextLookup.lookupText(1087403);
            button = (Button) node.getChild(52);
            secondButton = (Button) node.getChild(1);
            bounds = node.getRect(7);
            Rect areaBounds = node.getRect(7);
            // The list starts empty; refreshDisplay supplies the region's maps.
            ObjectList doorData = new ObjectList();
            // A FurnaceDoorScreen on its own copy of layout 102 is given to the scroller with a
            // null action handler, unlike the list in openVillage.
            FurnaceDoorScreen screen = new FurnaceDoorScreen();
            screen.layout = screen.game.createContainer();
            screen.layout.load(102, -1);
            screen.setup(screen.layout.getLayout(102));
            scroller = new ElasticScrollArea();
            ElasticScrollArea.init(scroller, false, doorData,
                    screen, null);
            scroller.scrollPosition = 0;
            scroller.spacing = 0;
            scroller.scrollbarWidth = 0;
            View2.setBounds(scroller, areaBounds.x, areaBounds.y,
                    areaBounds.width, areaBounds.height);
            Scene.addChild(this, scroller, null);
            refreshDisplay();
        }
        Scene.updateChildren(this);
        // Ids other than 1 and 52 take no action.
        switch (node.getClickedId()) {
        case 1:
            // Child 1 acts only when the current gold trade state has autoFurn set; otherwise a
            // popup shows text 922119.
            if (game.goldTradeState.current().autoFurn) {
                // An expired session plays the refusal sound (13) and refreshes the manor instead
                // of sending the command.
                if (game.isSessionExpired()) {
                    game.sound.playEffect(13);
                    ServerRequests.refreshManor();
                } else {
                    FurnaceResponseHandler responseHandler =
                            new FurnaceResponseHandler();
                    responseHandler.game = this;

                    FurnaceRequests furnaceRequests =
                            game.mapNodes.furnaceRequests;
                    GameState2.getInstance();
                    TextString cmdName = new TextString("villagecp");
                    TextString funcName = new TextString("furnace");
                    TextString funcParam = new TextString("autoFight");
                    DataNode emptyNode = new DataNode();
                    new TextString();

                    GameState2 state = GameState2.getInstance();
                    GameState state2 = GameState.getInstance();
                    // Sends villagecp / furnace / autoFight to the server host with 7201 and an
                    // empty DataNode; responseHandler, holding this screen, is passed as the
                    // handler.
                    state.mapNodes.sendRequest(state2.serverHost, cmdName,
                            funcName, funcParam, 7201,
                            emptyNode, true, true, true, responseHandler);
                }
            } else {
                TextString msg = TextTable.getTextByIndex(922119);
                CardPopup popup = new CardPopup();
                popup.showVariant(msg, 6, 1, null);
            }
            break;
        case 52:
            if (game.isSessionExpired()) {
                game.sound.playEffect(13);
                ServerRequests.refreshManor();
            } else {
                game.sound.playEffect(0);
                if (game.furnaceTable.doorId < game.furnaceTable.maxDoorId) {
                    canAfford = VipTable.hasVipBonus();
                } else if (game.furnaceTable.floorId < game.furnaceTable.maxFloorId) {
                    canAfford = VipTable.hasVipBonus();
                } else {
                    canAfford = false;
                }

                // Clearing needsRefresh stops the next draw from recentring and skips flushUpdate
                // this frame while the update request is made.
                needsRefresh = false;
                FurnaceResponseHandler responseHandler =
                        new FurnaceResponseHandler();
                responseHandler.game = this;

                FurnaceRequests furnaceRequests =
                        game.mapNodes.furnaceRequests;
                FurnaceRequests.requestFurnaceUpdate(responseHandler);
            }
        }

        // The scene flushes its update only while a recentre is still pending.
        if (needsRefresh) {
            Scene.flushUpdate(this);
        }
    }

    @Override
    public final void onChildReleased(View2 child, Event event) {
        Scene.onChildReleased(this, child, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final int getScreenId() {
        return -1;
    }

    @Override
    public final boolean isCached() {
        return false;
    }

    /**
     * Rebuilds the list and texts from game.furnaceTable. A negative doorId selects region -doorId
     * and lists its maps with both buttons hidden; otherwise region doorId is listed and the
     * detail describes floor floorId.
     */
    public final void refreshDisplay() {
        if (game.furnaceTable.doorId < 0) {
            // Example: doorId -3 gives areaId 3, looked up under the key "3".
            int areaId = 0 - game.furnaceTable.doorId;
            TextString areaKey = TextString.ofInt(areaId);
            MapRegion region =
                    (MapRegion) game.furnaceTable.doorTable.get(areaKey);
            ObjectList regionData = region.allMaps.values();
            // Both branches sort the region's maps, then call syncItems and computeContentLength
            // so the list matches the new data before the next draw.
            Sorter.sort(regionData, new FurnaceFloorComparator(), true);
            scroller.dataSource = regionData;
            scroller.syncItems();
            scroller.computeContentLength();

            title.text = game.buildingNameTable.getName(areaId);
            TextString clearedFmt =
                    TextLookup.lookupText(1087402);
            detail.text = clearedFmt.replace(game.placeholder0, title.text);
            button.visible = false;
            secondButton.visible = false;
        } else {
            FurnaceConfig config = game.furnaceTable;
            TextString regionKey = TextString.ofInt(config.doorId);
            MapRegion region = null;
            if (config.doorTable.containsKey(regionKey)) {
                region = (MapRegion) config.doorTable.get(regionKey);
            }

            ObjectList regionData = region.allMaps.values();
            Sorter.sort(regionData, new FurnaceFloorComparator(), true);
            scroller.dataSource = regionData;
            scroller.syncItems();
            scroller.computeContentLength();

            title.text = game.buildingNameTable.getName(game.furnaceTable.doorId);

            FurnaceConfig floorConfig = game.furnaceTable;
            TextString floorKey = TextString.ofInt(floorConfig.floorId);
            Dungeon dungeon = null;
            // A floor missing from furnaceTable leaves dungeon null, and the detail then shows
            // text 1087404 with the title and both buttons hidden.
            if (floorConfig.furnaceTable.containsKey(floorKey)) {
                dungeon =
                        (Dungeon) floorConfig.furnaceTable.get(floorKey);
            }
            if (dungeon == null) {
                TextString noBossFmt =
                        TextLookup.lookupText(1087404);
                detail.text = noBossFmt.replace(game.placeholder0, title.text);
                button.visible = false;
                secondButton.visible = false;
            } else {
                // Shows the floor number within its hundred: floorId 305 gives 305 % 100 = 5, and
                // the - 1 + 1 cancels out, so "5"; floorId 300 would give "0".
                TextString floorIdStr = TextString.ofInt(
                        game.furnaceTable.floorId % 100 - 1 + 1);
                TextString detailText = countFormat.replace(game.placeholder0, floorIdStr);
                TextString bossName = game.buildingNameTable.getName(dungeon.heroId,
                        game.mapSettings.locale);
                detailText = detailText.replace(game.placeholder1, bossName);
                // Reward stats here use the untrimmed separator.
                TextString rewardText = formatStats(dungeon.reward, false);
                detailText = detailText.replace(game.placeholder2, rewardText);
                detail.text = detailText;
                button.visible = true;
                // At or above previousFloorIdMax the second button is shown but disabled; below
                // it, its visibility stays as it was before.
                if (game.furnaceTable.floorId
                        >= game.furnaceTable.previousFloorIdMax) {
                    button.visible = true;
                    secondButton.visible = true;
                    secondButton.enabled = false;
                }
            }
        }
    }

}
