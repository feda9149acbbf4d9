/*
 * Turns one chosen manor action into its effect. setup or bind stores a scene and an action code,
 * and onAction dispatches on that code each time it is called back with an element. Several
 * branches change the scene and the local game counters, then send a request through
 * mapNodes.sendRequest with a module, controller, action, numeric code, parameter node and a
 * ServerMessageHandler bound to the same scene. Some branches build new ManorTask instances, each
 * preset with the code of the branch it should run, and hand them as listeners to dialogs, a crop
 * view or an offer dialog. Action 9 carries a second code in its IntValue element and covers most
 * menu commands, while planting and cost checks sit in two private helpers.
 */
package brinetec.island;

import brinetec.activity.ActivityManager;
import brinetec.actors.WalkingActor;
import brinetec.anim.Clip;
import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.building.BuildingType;
import brinetec.building.TextLookup;
import brinetec.buildings.SlideAnimation;
import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.config.TextTable;
import brinetec.crop.CropText;
import brinetec.text3.ResourceInfo;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.crop.CropListener;
import brinetec.crop.CropView;
import brinetec.menu.ActionHandler;
import brinetec.nodes.CropInputNode;
import brinetec.nodes.SettlementNode;
import brinetec.offer.OfferDialog;
import brinetec.registry.ObjectRegistry;
import brinetec.villageupgrade.UpgradeProgress;
import brinetec.scene6.Scene;
import brinetec.contract.ContractState;
import brinetec.manor.ManorScreen;
import brinetec.task.BaseTask;
import brinetec.task.MoveTask;
import brinetec.graphics.Board;
import brinetec.view.View2;
import brinetec.view.Listener;
import brinetec.view.Event;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.village40.WorshipItem;

public final class ManorTask extends Listener {
    /**
     * Selects the branch of onAction. The codes handled are 1 to 6, 8, 9, 11 and 13 to 17, and any
     * other value makes onAction do nothing. Code 9 dispatches again on the IntValue passed as the
     * element.
     */
    public int actionCode;
    /**
     * Scene that every branch reads and changes: its selector, mouse tile, states, dialogs and the
     * game object behind it.
     */
    public VillageScene manor;

    /**
     * Starts with the shared nullElement cast to the scene type. The instance cannot serve any
     * branch until setup or bind supplies a real scene and code, so one of them must run before
     * onAction.
     */
    public ManorTask() {
        this.manor = ((VillageScene) ManorTask.nullElement);
    }

    /**
     * Plants the given crop on the field under the mouse tile. Attribute 3 must reach costA and
     * attribute 0 must reach costB. If either falls short, effect 13 plays, a popup shows text
     * 922066 or 922050, and nothing else changes. Action 5 calls this with the element a crop view
     * hands back, and action 9 code 12 calls it with the crop found for pendingCount.
     */
    private void startPlanting(ResourceInfo crop) {
        // Attribute 3 is tested first, so when both amounts are short only the 922066 popup
        // appears.
        if (manor.game.playerData.attributes.get(3) >= crop.costA) {
            if (manor.game.playerData.attributes.get(0) >= crop.costB) {
                // The building lookup is cast to MoveTask before the null test. A null result
                // skips everything, including the sound and popups, so clicking empty ground while
                // both costs are met does nothing.
                MoveTask task = (MoveTask) manor.getBuildingAtOrParent(manor.mouseX, manor.mouseY);
                if (task != null) {
                    // The task's building is treated as a CropInputNode. Its buildingId goes into
                    // the request, and its crop and finishTime are set below.
                    CropInputNode node = (CropInputNode) task.building;
                    ServerMessageHandler handler = new ServerMessageHandler();
                    handler.island = manor;
                    int buildingId = node.buildingId;
                    int cropId = crop.id;
                    GameState2 state = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("building");
                    TextString action = new TextString("plant");
                    TextString key = new TextString();
                    // Parameters go in as mybId, cId, opdate and c, with the single key object
                    // renamed before each put.
                    DataNode params = new DataNode();
                    key.setValue("mybId");
                    params.put(key, buildingId);
                    key.setValue("cId");
                    params.put(key, cropId);
                    // opdate is the calendar time at the moment of sending, read from the
                    // GameState2 instance.
                    int opdate = state.calendarEnd.getTime();
                    key.setValue("opdate");
                    params.put(key, opdate);
                    key.setValue("c");
                    params.put(key, 1);
                    GameState config = GameState.getInstance();
                    // Sends villagecp/building/plant with code 1113, and the handler keeps a
                    // reference to this scene. The three flags are true, true, false here as in
                    // most requests in this class. Only the uplevel and acceleration requests pass
                    // true as the third.
                    state.mapNodes.sendRequest(config.serverHost, module, controller, action, 1113, params, true, true, false, handler);
                    // Both costs are negated and applied with addCounter right after the request
                    // call. For example, costA 5 and costB 20 give addCounter(3, -5) and
                    // addCounter(0, -20).
                    int costA = 0 - crop.costA;
                    int costB = 0 - crop.costB;
                    manor.game.addCounter(3, costA);
                    manor.game.addCounter(0, costB);
                    node.crop = crop;
                    // finishTime is the current calendar time plus the crop duration. With time
                    // 1000 and duration 300, the field finishes at 1300.
                    node.finishTime = manor.game.calendarEnd.getTime();
                    node.finishTime += crop.duration;
                    // The crop id is kept in pendingCount. Action 9 codes 12 and 36 use
                    // pendingCount with cropTable.findLayer to plant that crop again.
                    manor.game.pendingCount = node.crop.id;
                    int delay = crop.delay;
                    // The spawn effect and the state reset work on the field's task, not on the
                    // CropInputNode. nextState then returns the scene to STATE_EDIT.
                    manor.spawnBuildings(2, delay, task.posX, task.posY, 0, manor, 6);
                    BaseTask.setState(task, 0, true);
                    task.redraw();
                    manor.game.sound.playEffect(6);
                    manor.nextState = VillageScene.STATE_EDIT;
                }
            } else {
                // Attribute 0 is short of costB, so the refusal shows text 922050.
                manor.game.sound.playEffect(13);
                new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
            }
        } else {
            // Attribute 3 is short of costA, so the refusal shows text 922066. The same two texts
            // follow the matching shortfalls in checkRequirements and in action 9 codes 6 and 36.
            manor.game.sound.playEffect(13);
            new CardPopup().showVariant(TextTable.getTextByIndex(922066), 6, 1, null);
        }
    }

    /**
     * Returns false and shows a popup when a building type's amounts are not met, and true
     * otherwise. Hidden types always pass. For other types, a positive level is compared with
     * attribute 3. Only when level is not positive is a positive width compared with attribute 0.
     * A zero or negative value in the tested field means no check.
     */
    private boolean checkRequirements(BuildingType type) {
        boolean failed = false;
        if (!type.hidden) {
            // Because of the else-if, a type with level 3 and width 50 is checked only against
            // attribute 3. Width matters only for types whose level is 0 or below.
            if (type.level > 0) {
                if (manor.game.playerData.attributes.get(3) < type.level) {
                    manor.game.sound.playEffect(13);
                    TextString msg = TextTable.getTextByIndex(922066);
                    new CardPopup().showVariant(msg, 6, 1, null);
                    // failed is never changed from false, so both refusal paths return false.
                    return failed;
                }
            } else if (type.width > 0 && manor.game.playerData.attributes.get(0) < type.width) {
                TextString msg = TextTable.getTextByIndex(922050);
                new CardPopup().showVariant(msg, 6, 1, null);
                return failed;
            }
        }
        return true;
    }

    /**
     * Stores the scene and the action code. Every ManorTask built inside onAction is configured
     * this way before it is handed out as a listener.
     */
    public final void setup(VillageScene manor, int action) {
        this.manor = manor;
        this.actionCode = action;
    }

    /**
     * Same as setup, for callers that use the name bind.
     */
    public final void bind(VillageScene manor, int action) {
        setup(manor, action);
    }

    /**
     * Runs the branch chosen by actionCode. The element's type depends on the branch: a
     * ResourceInfo for 5, a BuildingType for 6, an IntValue for 9 and 16, and a BaseTask for 11.
     * The other branches ignore it. Most branches act on the scene's selected building or on the
     * building under the mouse tile.
     */
    @Override
    public final void onAction(Element element) {
        switch (this.actionCode) {
            case 1:
                {
                    // relocate returns the task, which is deactivated and put back into lastState
                    // before the request is built.
                    BaseTask cursor = this.manor.selector.selectedBuilding;
                    BaseTask task2 = this.manor.relocate(cursor);
                    task2.building.active = false;
                    task2.state = task2.lastState;
                    ServerMessageHandler handler2 = new ServerMessageHandler();
                    handler2.island = this.manor;
                    Building building2 = task2.building;
                    GameState2 state = GameState2.getInstance();
                    TextString module = new TextString("manorcp");
                    TextString controller = new TextString("layout");
                    TextString action = new TextString("dismantle");
                    DataNode params = new DataNode();
                    TextString key = new TextString();
                    key.setValue("id");
                    params.put(key, building2.buildingId);
                    // For a kind 4 building, every miner found at the building's x and y becomes
                    // one entry in a buildings array. Each entry is built by
                    // BuildingManager.buildRequest from the miner's id and the workers found at
                    // that miner. Other kinds send no buildings list.
                    switch (building2.type.kind) {
                        case 4:
                            {
                                // The miners are found here through GameState2's buildingState.
                                // The update loop after the request looks them up again through
                                // manor.game's buildingState.
                                ObjectRegistry miners = state.buildingState.findMinersAt(building2, building2.x, building2.y);
                                int count = miners.size();
                                DataArray buildings = new DataArray();
                                for (int i = 0; i < count; i++) {
                                    Building miner = (Building) miners.getAt(i);
                                    ObjectRegistry workers = state.buildingState.findWorkersAt(miner, miner.x, miner.y);
                                    buildings.add(BuildingManager.buildRequest(miner.buildingId, workers));
                                }
                                key.setValue("buildings");
                                params.put(key, buildings);
                                break;
                            }
                        default:
                            break;
                    }
                    key.setValue("bType");
                    // bType is the kind plus one, so kind 0 sends 1 and kind 4 sends 5. The move
                    // and acceleration requests follow the same rule.
                    params.put(key, building2.type.kind + 1);
                    key.setValue("c");
                    params.put(key, 1);
                    GameState config = GameState.getInstance();
                    // Sends manorcp/layout/dismantle with code 1078.
                    state.mapNodes.sendRequest(config.serverHost, module, controller, action, 1078, params, true, true, false, handler2);
                    // After the request, each miner around a kind 4 building is treated as a
                    // SettlementNode. Its money is recomputed from petList, its settlementDate is
                    // set to the current time, and its influence ratio is lowered by the building
                    // type's upgradeId. For example, a ratio of 10 with upgradeId 3 becomes 7.
                    switch (task2.building.type.kind) {
                        case 4:
                            {
                                ObjectRegistry objectRegistry = this.manor.game.buildingState.findMinersAt(task2.building, task2.building.x, task2.building.y);
                                int count = objectRegistry.size();
                                for (int i = 0; i < count; i++) {
                                    SettlementNode settlement = (SettlementNode) objectRegistry.getAt(i);
                                    settlement.setSettlementMoney(this.manor.game.petTable.petList.calcExpValueFor(settlement));
                                    settlement.settlementDate = this.manor.game.calendarEnd.getTime();
                                    settlement.setTotalInfluRatio(settlement.totalInfluRatio - task2.building.type.upgradeId);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // finish runs only after the request and the miner updates, both of which read
                    // task2.building. The dialog closes last.
                    task2.finish();
                    this.manor.closeDialog();
                    break;
                }
            case 2:
                {
                    // Action 2 is the cancel choice of the dialog opened by action 9 code 7. It
                    // sets mode 12 and puts the selected building back through relocate.
                    this.manor.mode = 12;
                    BaseTask cursor = this.manor.selector.selectedBuilding;
                    this.manor.relocate(cursor);
                    this.manor.closeDialog();
                    break;
                }
            case 3:
                // Action 3 sets nextState 2 on the building under the mouse, with no checks.
                // Action 9 code 6 does the same after its checks.
                this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY).nextState = 2;
                break;
            case 4:
                // Action 4 only writes mode 1.
                this.manor.mode = 1;
                break;
            case 5:
                // Action 5 is the code given to the crop view's cancelListener in action 9 code
                // 11. The element it receives is used as the chosen ResourceInfo.
                startPlanting((ResourceInfo) element);
                break;
            case 6:
                {
                    // Action 6 places a new building of the given type. It first needs
                    // checkRequirements to pass, then at least one free cell on the 30 by 30 grid,
                    // then the build limits to allow it. Only then is a task created.
                    BuildingType type = (BuildingType) element;
                    if (checkRequirements(type)) {
                        Building newBuilding = Building.create(type);
                        VillageScene village = this.manor;
                        // search the 30x30 grid for any free spot
                        boolean foundSpot = false;
                        // The scan only proves that some cell accepts the building, and the cell
                        // it finds is not used for placement below. It stops at the first hit,
                        // running testY 0 to 29 for each testX 0 to 29, so there are up to 900
                        // canPlaceAt calls when nothing fits.
                        search:
                        for (int testX = 0; testX < 30; testX++) {
                            for (int testY = 0; testY < 30; testY++) {
                                if (village.canPlaceAt(testX, testY, newBuilding)) {
                                    foundSpot = true;
                                    break search;
                                }
                            }
                        }
                        // When no cell on the grid fits, the refusal shows text 969255 with popup
                        // variant 3.
                        if (!foundSpot) {
                            this.manor.game.sound.playEffect(13);
                            TextString msg = TextLookup.getText(969255);
                            new CardPopup().showVariant(msg, 6, 3, null);
                        } else {
                            BuildingManager bm = GameState2.getInstance().buildingState;
                            // Limits come from buildLimits by kind, and a missing entry means no
                            // limit. stage caps the count of buildings with this type.count, and
                            // value caps the count of this kind. A zero or negative cap is
                            // ignored.
                            UpgradeProgress upgradeProgress = GameState2.getInstance().petRuleConfig.buildLimits.find(type.kind);
                            int upgradeReason;
                            if (upgradeProgress != null) {
                                // With stage 2 and two buildings of this count already placed, the
                                // reason is 1. With stage 0, value 4 and four buildings of this
                                // kind, the reason is 2. The stage test wins when both caps are
                                // reached.
                                if (upgradeProgress.stage > 0 && bm.countOfType(type.count) >= upgradeProgress.stage) {
                                    upgradeReason = 1;
                                } else if (upgradeProgress.value > 0 && bm.countOfKind(type.kind) >= upgradeProgress.value) {
                                    upgradeReason = 2;
                                } else {
                                    upgradeReason = 0;
                                }
                            } else {
                                upgradeReason = 0;
                            }
                            switch (upgradeReason) {
                                case 0:
                                    {
                                        // For reason 0, a task for the new building becomes the
                                        // selection and the scene moves to state 6.
                                        BaseTask task2 = BaseTask.createTask(this.manor, newBuilding);
                                        this.manor.selector.selectedBuilding = task2;
                                        this.manor.nextState = 6;
                                        int layoutWidth = ScreenMetrics.getLayoutWidth();
                                        int layoutHeight = ScreenMetrics.getLayoutHeight();
                                        VillageScene scene = this.manor;
                                        // prefer a free target spot when the state is dirty
                                        Point2 point2 = null;
                                        // The stored targets are tried only when the game is
                                        // dirty. They are tried in list order, and the first point
                                        // that accepts the building is taken.
                                        if (scene.game.isDirty) {
                                            int countCityPieces = scene.game.buildingState.targets.size();
                                            for (int i2 = 0; i2 < countCityPieces; i2++) {
                                                Point2 cityPiece = (Point2) scene.game.buildingState.targets.get(i2);
                                                if (scene.canPlaceAt(cityPiece.x, cityPiece.y, newBuilding)) {
                                                    point2 = cityPiece;
                                                    break;
                                                }
                                            }
                                        }
                                        // With a target point, the mouse and the selector sprite
                                        // move there and a SlideAnimation toward the cursor is
                                        // queued on the scene. This path breaks before
                                        // placeBuilding, so it does not call placeBuilding.
                                        if (point2 != null) {
                                            this.manor.setMouse(point2.x, point2.y);
                                            VillageScene owner = this.manor;
                                            VillageScene.placeSprite(this.manor.selector.state, this.manor.mouseX, this.manor.mouseY);
                                            IslandScene island = (IslandScene) this.manor.parent;
                                            SlideAnimation slide = new SlideAnimation();
                                            slide.start(island, this.manor.camera, this.manor.selector.state.cursorX, this.manor.selector.state.cursorY);
                                            View2.queueEvent(this.manor, slide);
                                            break;
                                        }
                                        // Without a target point, the layout width and height go
                                        // through MathUtil.toWorld and screenToTile. The resulting
                                        // tile becomes the mouse tile where placeBuilding puts the
                                        // building.
                                        int cursorX = MathUtil.toWorld(layoutWidth);
                                        int cursorY = MathUtil.toWorld(layoutHeight);
                                        Point2 tile = this.manor.screenToTile(cursorX, cursorY);
                                        this.manor.setMouse(tile.x, tile.y);
                                        VillageScene owner = this.manor;
                                        VillageScene.placeSprite(this.manor.selector.state, this.manor.mouseX, this.manor.mouseY);
                                        this.manor.placeBuilding(newBuilding);
                                        break;
                                    }
                                case 1:
                                    {
                                        // Reason 1 means the per-count cap was reached, so the
                                        // popup shows text 969232.
                                        this.manor.game.sound.playEffect(13);
                                        TextString msg = TextLookup.getText(969232);
                                        new CardPopup().showVariant(msg, 6, 1, null);
                                        break;
                                    }
                                case 2:
                                    {
                                        // Reason 2 means the per-kind cap was reached, so the
                                        // popup shows text 969245.
                                        this.manor.game.sound.playEffect(13);
                                        TextString msg = TextLookup.getText(969245);
                                        new CardPopup().showVariant(msg, 6, 1, null);
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                }
            case 8:
                // Action 8 sets nextState STATE_UPGRADE, as action 9 code 38 does when checkStatus
                // returns 1.
                this.manor.nextState = VillageScene.STATE_UPGRADE;
                break;
            case 9:
                {
                    // Action 9 dispatches on the IntValue's value. Every code, handled or not,
                    // ends at InputState.reset after the inner switch.
                    IntValue move = (IntValue) element;
                    GameState2 state = GameState2.getInstance();
                    switch (move.value) {
                        case 0:
                            {
                                // Code 0 confirms moving the selected building to the mouse tile.
                                // A null selection does nothing. A mouse tile equal to the
                                // building's current x and y only puts the building back with
                                // relocate and closes the dialog.
                                BaseTask task = this.manor.selector.selectedBuilding;
                                if (task != null) {
                                    int oldX = task.building.x;
                                    int oldY = task.building.y;
                                    boolean posChanged = !(oldX == this.manor.mouseX && oldY == this.manor.mouseY);
                                    if (posChanged) {
                                        // If moveSelectedTo returns null, no sound, request or
                                        // cleanup follows, and the break after this block also
                                        // skips relocate.
                                        BaseTask moveTask = this.manor.moveSelectedTo(this.manor.mouseX, this.manor.mouseY);
                                        if (moveTask != null) {
                                            this.manor.game.sound.playEffect(2);
                                            Building building = moveTask.building;
                                            BuildingAreaScanner scanner = this.manor.pathFinder;
                                            // The selected task's originX and originY are read
                                            // here, before clearSelection runs further down. For a
                                            // kind 4 building, they give the first position where
                                            // miners are looked up; the second is the mouse tile.
                                            BaseTask selected = scanner.island.selector.selectedBuilding;
                                            int i1 = selected.originX;
                                            int i2 = selected.originY;
                                            DataArray buildings;
                                            // Kind 1 sends one entry for the moved building with
                                            // its workers at the mouse tile. Kind 4 sends one
                                            // entry per miner at both positions, each with that
                                            // miner's workers, so a miner found at both positions
                                            // appears twice. Other kinds send no buildings list.
                                            switch (building.type.kind) {
                                                case 1:
                                                    {
                                                        ObjectRegistry workers = scanner.island.game.buildingState.findWorkersAt(building, scanner.island.mouseX, scanner.island.mouseY);
                                                        DataNode node = BuildingManager.buildRequest(building.buildingId, workers);
                                                        buildings = new DataArray();
                                                        buildings.add(node);
                                                        break;
                                                    }
                                                case 4:
                                                    {
                                                        ObjectRegistry minersAtCursor = scanner.island.game.buildingState.findMinersAt(building, i1, i2);
                                                        int count2 = minersAtCursor.size();
                                                        buildings = new DataArray();
                                                        for (int iMiner1 = 0; iMiner1 < count2; iMiner1++) {
                                                            Building miner = (Building) minersAtCursor.getAt(iMiner1);
                                                            ObjectRegistry workers1 = scanner.island.game.buildingState.findWorkersAt(miner, miner.x, miner.y);
                                                            buildings.add(BuildingManager.buildRequest(miner.buildingId, workers1));
                                                        }
                                                        ObjectRegistry minersAtDestination = scanner.island.game.buildingState.findMinersAt(building, scanner.island.mouseX, scanner.island.mouseY);
                                                        int count3 = minersAtDestination.size();
                                                        for (int iMiner2 = 0; iMiner2 < count3; iMiner2++) {
                                                            Building miner = (Building) minersAtDestination.getAt(iMiner2);
                                                            ObjectRegistry workers2 = scanner.island.game.buildingState.findWorkersAt(miner, miner.x, miner.y);
                                                            buildings.add(BuildingManager.buildRequest(miner.buildingId, workers2));
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    buildings = null;
                                                    break;
                                            }
                                            ServerMessageHandler handler = new ServerMessageHandler();
                                            handler.island = this.manor;
                                            int destX = this.manor.mouseX;
                                            int destY = this.manor.mouseY;
                                            GameState2 requestState = GameState2.getInstance();
                                            TextString module = new TextString("manorcp");
                                            TextString controller = new TextString("layout");
                                            TextString action = new TextString("move");
                                            DataNode params = new DataNode();
                                            TextString key = new TextString();
                                            key.setValue("id");
                                            params.put(key, building.buildingId);
                                            key.setValue("coordinate");
                                            TextString separator = new TextString();
                                            separator.setValue(",");
                                            // coordinate is destX, a comma and destY as text, so
                                            // mouse tile 12 and 7 gives "12,7". The uplevel
                                            // request builds it the same way.
                                            params.put(key, TextString.ofInt(destX).append(separator).append(TextString.ofInt(destY)));
                                            key.setValue("landid");
                                            // landid is 11 in both the move and the uplevel
                                            // requests.
                                            params.put(key, 11);
                                            key.setValue("bType");
                                            params.put(key, building.type.kind + 1);
                                            // The buildings key is added only for kinds 1 and 4,
                                            // because every other kind leaves the array null.
                                            if (buildings != null) {
                                                key.setValue("buildings");
                                                params.put(key, buildings);
                                            }
                                            int opdate = requestState.calendarEnd.getTime();
                                            key.setValue("opdate");
                                            params.put(key, opdate);
                                            key.setValue("c");
                                            params.put(key, 1);
                                            GameState config = GameState.getInstance();
                                            // Sends manorcp/layout/move with code 1079.
                                            requestState.mapNodes.sendRequest(config.serverHost, module, controller, action, 1079, params, true, true, false, handler);
                                            // The selection is cleared and the scene returns to
                                            // STATE_EDIT before the moved task's origin is
                                            // rewritten. Nothing below reads the selector.
                                            this.manor.clearSelection();
                                            this.manor.nextState = VillageScene.STATE_EDIT;
                                            this.manor.closeDialog();
                                            // The moved task's origin is set back to the old x and
                                            // y. Its route is then moved to its own start point.
                                            moveTask.originX = oldX;
                                            moveTask.originY = oldY;
                                            moveTask.route.moveTo(moveTask.route.startX, moveTask.route.startY, 0);
                                            // This follow-up runs only for kinds 1 and 4. A kind 1
                                            // building gets its money and settlementDate
                                            // refreshed. Then every request entry that has a mybId
                                            // is matched to a task by id. Each match of kind 1
                                            // gets its money, date and influence ratio recomputed,
                                            // the ratio by countResources at its own x and y.
                                            if (buildings != null) {
                                                int elapsedDays = state.calendarEnd.getTime();
                                                if (building.type.kind == 1) {
                                                    SettlementNode settlement2 = (SettlementNode) building;
                                                    settlement2.setSettlementMoney(this.manor.game.petTable.petList.calcExpValueFor(settlement2));
                                                    settlement2.settlementDate = elapsedDays;
                                                }
                                                // The moved building is set active and redrawn only
                                                // on this kind 1 or 4 path.
                                                moveTask.building.active = true;
                                                moveTask.redraw();
                                                TextString updated = new TextString();
                                                int count3 = buildings.size();
                                                for (int iResult = 0; iResult < count3; iResult++) {
                                                    DataNode node = buildings.get(iResult);
                                                    updated.setValue("mybId");
                                                    if (node.contains(updated)) {
                                                        int buildingId = node.getInt(updated);
                                                        BaseTask task2 = this.manor.findBuildingById(buildingId);
                                                        if (task2 != null && task2.building.type.kind == 1) {
                                                            SettlementNode settlement3 = (SettlementNode) task2.building;
                                                            settlement3.setSettlementMoney(this.manor.game.petTable.petList.calcExpValueFor(settlement3));
                                                            settlement3.settlementDate = elapsedDays;
                                                            settlement3.setTotalInfluRatio(this.manor.pathFinder.countResources(settlement3, settlement3.x, settlement3.y));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Leaves code 0 whenever the position changed, whether or
                                        // not moveSelectedTo returned a task.
                                        break;
                                    }
                                    this.manor.relocate(task);
                                    this.manor.closeDialog();
                                }
                                break;
                            }
                        case 1:
                            {
                                // Code 1 finishes placing the selected building. If
                                // checkRequirements fails, the scene goes back to STATE_EDIT and
                                // the dialog closes. If it passes but confirmPlacement returns
                                // null, nothing else happens.
                                BaseTask task2 = this.manor.selector.selectedBuilding;
                                BuildingType type = task2.building.type;
                                if (checkRequirements(type)) {
                                    if (this.manor.confirmPlacement() != null) {
                                        switch (type.kind) {
                                            // Kinds 0 and 4 share one path. Every other kind only
                                            // returns to STATE_EDIT and closes the dialog, after
                                            // the special case for type count 3022.
                                            case 0:
                                            case 4:
                                                {
                                                    boolean isSurvey = false;
                                                    boolean isSouvenir = false;
                                                    // Type count 5027 is checked before the souvenir
                                                    // table, so it never reaches the souvenir branch.
                                                    // Both branches refresh the menu view found by
                                                    // menuViewName, through updateEventState or
                                                    // updateQuestState.
                                                    if (type.count == 5027) {
                                                        isSurvey = true;
                                                    } else if (this.manor.game.openingTimeState.souvenir.items.containsKey(TextString.ofInt(type.count))) {
                                                        isSouvenir = true;
                                                    }
                                                    if (isSurvey) {
                                                        this.manor.nextState = VillageScene.STATE_EDIT;
                                                        this.manor.closeDialog();
                                                        ((brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true)).updateEventState();
                                                        break;
                                                    }
                                                    if (isSouvenir) {
                                                        this.manor.nextState = VillageScene.STATE_EDIT;
                                                        this.manor.closeDialog();
                                                        ((brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true)).updateQuestState();
                                                        break;
                                                    }
                                                    // A hidden type that matched neither case stops at
                                                    // STATE_EDIT without placeBuilding.
                                                    if (type.hidden) {
                                                        this.manor.nextState = VillageScene.STATE_EDIT;
                                                        this.manor.closeDialog();
                                                        break;
                                                    }
                                                    // Otherwise the route is marked started and
                                                    // placeBuilding places the building. The dialog is
                                                    // not closed on this path.
                                                    task2.route.started = true;
                                                    this.manor.placeBuilding(task2.building);
                                                    break;
                                                }
                                            default:
                                                // For type count 3022, the first entry of
                                                // wishState.items becomes the current item.
                                                if (type.count == 3022) {
                                                    this.manor.game.wishState.current = (WorshipItem) this.manor.game.wishState.items.get(0);
                                                }
                                                this.manor.nextState = VillageScene.STATE_EDIT;
                                                this.manor.closeDialog();
                                                break;
                                        }
                                    }
                                    break;
                                }
                                this.manor.nextState = VillageScene.STATE_EDIT;
                                this.manor.closeDialog();
                                break;
                            }
                        case 2:
                            // Code 2 moves the selected building to the mouse tile and sends an
                            // uplevel request for it. The result's building is used as a
                            // SettlementNode. A result rejected by MathUtil.isValid skips
                            // everything.
                            if (this.manor.selector.selectedBuilding != null) {
                                BaseTask target = this.manor.moveSelectedTo(this.manor.mouseX, this.manor.mouseY);
                                if (MathUtil.isValid(target)) {
                                    this.manor.game.sound.playEffect(2);
                                    SettlementNode building = (SettlementNode) target.building;
                                    int currentDays = this.manor.game.calendarEnd.getTime();
                                    building.confirmed = false;
                                    // finishTime becomes now plus the yield for one more than the
                                    // current capacity. With time 500, capacity 2 and getYield(3)
                                    // of 120, it becomes 620. The building is also marked
                                    // unconfirmed here and inactive further down.
                                    building.finishTime = currentDays + building.getYield(building.getCapacity() + 1);
                                    this.manor.nextState = VillageScene.STATE_EDIT;
                                    // The origin is set to the building's x and y, and the route
                                    // returns to its start point before the redraw.
                                    target.originX = building.x;
                                    target.originY = building.y;
                                    target.route.moveTo(target.route.startX, target.route.startY, 0);
                                    target.redraw();
                                    target.building.active = false;
                                    ServerMessageHandler handler = new ServerMessageHandler();
                                    handler.island = this.manor;
                                    int destX = this.manor.mouseX;
                                    int destY = this.manor.mouseY;
                                    GameState2 requestState = GameState2.getInstance();
                                    TextString module = new TextString("manorcp");
                                    TextString controller = new TextString("layout");
                                    TextString action = new TextString("uplevel");
                                    DataNode params = new DataNode();
                                    TextString key = new TextString();
                                    key.setValue("id");
                                    params.put(key, building.buildingId);
                                    TextString separator = new TextString();
                                    separator.setValue(",");
                                    key.setValue("coordinate");
                                    params.put(key, TextString.ofInt(destX).append(separator).append(TextString.ofInt(destY)));
                                    key.setValue("landid");
                                    params.put(key, 11);
                                    // The buildings list holds a single entry: this building with
                                    // the workers found at its own x and y.
                                    ObjectRegistry workers = requestState.buildingState.findWorkersAt(building, building.x, building.y);
                                    DataNode node = BuildingManager.buildRequest(building.buildingId, workers);
                                    DataArray buildings = new DataArray();
                                    buildings.add(node);
                                    key.setValue("buildings");
                                    params.put(key, buildings);
                                    GameState config = GameState.getInstance();
                                    // Sends manorcp/layout/uplevel with code 1087. This call and
                                    // the acceleration request are the only ones in this class
                                    // that pass true as the third flag.
                                    requestState.mapNodes.sendRequest(config.serverHost, module, controller, action, 1087, params, true, true, true, handler);
                                    target.nextTask = null;
                                    // The pending state becomes the last state, which action 1
                                    // later restores.
                                    target.lastState = target.nextState;
                                    this.manor.clearSelection();
                                    this.manor.closeDialog();
                                }
                            }
                            break;
                        case 3:
                            {
                                // Code 3 puts the selected building back with relocate and closes
                                // the dialog.
                                BaseTask cursor = this.manor.selector.selectedBuilding;
                                this.manor.relocate(cursor);
                                this.manor.closeDialog();
                                break;
                            }
                        case 4:
                            // Code 4 returns to STATE_EDIT and clears the selection without
                            // calling relocate, unlike code 3.
                            this.manor.nextState = VillageScene.STATE_EDIT;
                            this.manor.clearSelection();
                            this.manor.closeDialog();
                            break;
                        case 5:
                            {
                                // Code 5 treats the selected building as a SettlementNode, clears
                                // offsetByOne, confirms it and relocates it. Outer action 14 does
                                // the same work but tests isProducer first.
                                this.manor.game.sound.playEffect(2);
                                BaseTask task2 = this.manor.selector.selectedBuilding;
                                SettlementNode settlement = (SettlementNode) task2.building;
                                settlement.offsetByOne = false;
                                settlement.confirmed = true;
                                this.manor.relocate(task2);
                                this.manor.closeDialog();
                                break;
                            }
                        case 6:
                            // Code 6 runs only when CardScreen.checkPending is true. Counter 9
                            // must reach the type's buildTime, or the popup shows text 922113.
                            // Then attribute 3 must reach the type's level, or effect 13 plays
                            // with text 922066. When both hold, the building gets nextState 2.
                            if (CardScreen.checkPending()) {
                                BaseTask task = this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY);
                                Building building4 = task.building;
                                if (state.getCounter(9) >= building4.type.buildTime) {
                                    if (this.manor.game.playerData.attributes.get(3) < building4.type.level) {
                                        this.manor.game.sound.playEffect(13);
                                        TextString msg2 = TextTable.getTextByIndex(922066);
                                        new CardPopup().showVariant(msg2, 6, 1, null);
                                        break;
                                    }
                                    task.nextState = 2;
                                    break;
                                }
                                TextString msg2 = TextTable.getTextByIndex(922113);
                                new CardPopup().showVariant(msg2, 6, 1, null);
                            }
                            break;
                        case 7:
                            if (CardScreen.checkPending()) {
                                // Code 7 needs a selection. If its label is null, a two-choice
                                // dialog opens whose listeners run actions 1 and 2 on this scene.
                                // Otherwise the label is shown as a popup and the building is put
                                // back with relocate.
                                BaseTask task = this.manor.selector.selectedBuilding;
                                if (task != null) {
                                    TextString confirmTitle2 = task.getLabel();
                                    if (confirmTitle2 == null) {
                                        TextString msg6 = TextLookup.getText(969247);
                                        TextString msg2 = TextLookup.getText(969233);
                                        ManorTask managerTask = new ManorTask();
                                        managerTask.setup(this.manor, 1);
                                        ManorTask cancelTask = new ManorTask();
                                        cancelTask.setup(this.manor, 2);
                                        new DialogWindow().showWithCancel(msg6, msg2, 0, managerTask, cancelTask);
                                        break;
                                    }
                                    new CardPopup().showVariant(confirmTitle2, 6, 1, null);
                                    this.manor.relocate(task);
                                    this.manor.closeDialog();
                                }
                            }
                            break;
                        case 8:
                            this.manor.nextState = 12;
                            break;
                        case 9:
                            {
                                // Code 9 hands the building under the mouse to collectMoney. Code
                                // 8, above, only sets nextState 12.
                                BaseTask task = this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY);
                                this.manor.collectMoney(task);
                                break;
                            }
                        case 10:
                            {
                                // Code 10 offers a speed-up for the building under the mouse. With
                                // finishTime 800 at time 650, 150 is left, and the dialog shows
                                // text 922117 with the cost for 150 in place of placeholder0. Its
                                // confirm listener runs action 15. With zero or negative time
                                // left, nothing is shown.
                                Building building = this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY).building;
                                int now = this.manor.game.calendarEnd.getTime();
                                int timeLeft2 = building.finishTime - now;
                                if (timeLeft2 > 0) {
                                    ManorTask confirmTask = new ManorTask();
                                    confirmTask.setup(this.manor, 15);
                                    TextString title2 = CropText.getText(1041338);
                                    TextString msg2 = TextTable.getTextByIndex(922117);
                                    TextString costStr3 = TextString.ofInt(state.petRuleConfig.speedUpCostTable.getCost(timeLeft2));
                                    TextString message = msg2.replace(state.placeholder0, costStr3);
                                    new DialogWindow().showWithCancel(title2, message, 0, confirmTask, null);
                                }
                                break;
                            }
                        case 11:
                            // Code 11 opens the crop list only when initMode is 0. The crop view's
                            // cancelListener is a ManorTask with action 5, the planting branch,
                            // and its exitListener is null.
                            if (this.manor.initMode == 0) {
                                VillageScene village = this.manor;
                                ManorTask unit = new ManorTask();
                                unit.setup(village, 5);
                                brinetec.village.VillageScene cachedScene2 = (brinetec.village.VillageScene) village.game.dialogLayer.getChildView(village.game.menuViewName, true);
                                Rect cameraArea = new Rect();
                                cameraArea.x = 1;
                                // The area starts at x 1, just below the menu view's topBar, and
                                // its width is topBar.x minus 2. Its height stays 0.
                                cameraArea.y = cachedScene2.topBar.y + cachedScene2.topBar.height;
                                cameraArea.width = cachedScene2.topBar.x - 2;
                                cameraArea.height = 0;
                                CropView cropView = new CropView();
                                int x = cameraArea.x;
                                int y2 = cameraArea.y;
                                int panelWidth = cameraArea.width;
                                cropView.exitListener = null;
                                cropView.cancelListener = unit;
                                cropView.game.buildingState.markReady();
                                cropView.ticker.setLayer(21, -1);
                                cropView.scene = cropView.ticker.getLayer(21);
                                cropView.scene.position = 0;
                                cropView.scene.layout();
                                cropView.viewHeight = cropView.scene.height;
                                // viewY puts the view's bottom edge at y2. With topBar at y 10 and
                                // height 40, y2 is 50, and a layer height of 200 gives a viewY of
                                // -150.
                                cropView.viewY = y2 - cropView.viewHeight;
                                cropView.bounds = cropView.scene.getRect(9);
                                Rect menuRect = cropView.scene.getRect(20);
                                CropListener cropListener = new CropListener();
                                cropListener.bind(cropView, 0);
                                TextString menuLabel = TextLookup.getText(969224);
                                ObjectList menuItems = new ObjectList();
                                menuItems.add(menuLabel);
                                InputPanel panel = new InputPanel();
                                panel.show(true);
                                cropView.input = new SnapScrollArea();
                                SnapScrollArea.init(cropView.input, true, menuItems, panel, cropListener);
                                cropView.input.spacing = 1;
                                cropView.input.scrollbarWidth = 0;
                                cropView.input.originX = menuRect.x;
                                cropView.input.originY = menuRect.y;
                                cropView.input.viewHeight = menuRect.height;
                                cropView.input.scrollOffset = 0;
                                cropView.input.selectedIndex = 0;
                                cropView.attachView((View2) cropView.input, (Event) null);
                                cropView.game.buildingState.markReady();
                                cropView.activeLayer = null;
                                // Any cached layer is removed and released before ensureLayer
                                // runs, so ensureLayer starts from a null cachedLayer.
                                if (cropView.cachedLayer != null) {
                                    cropView.removeChild(cropView.cachedLayer, null);
                                    cropView.cachedLayer.release();
                                    cropView.cachedLayer = null;
                                }
                                cropView.ensureLayer();
                                // The selected index is saved across syncItems and
                                // applyContentSize, then applied again with selectIndex. minHeight
                                // takes the list's content size.
                                int selectedIndex = cropView.input.selectedIndex;
                                cropView.input.syncItems();
                                cropView.input.applyContentSize();
                                cropView.minHeight = cropView.input.contentSize;
                                cropView.input.selectIndex(selectedIndex);
                                Clip clip = new Clip();
                                // The clip gets the same x, width and height twice, with the
                                // layout height as the first y and viewY as the second. The view
                                // is marked pending and added to farmLayer with this clip.
                                Clip.init(clip, cropView, false, 6, x, ScreenMetrics.getLayoutHeight(), panelWidth, cropView.viewHeight, x, cropView.viewY, panelWidth, cropView.viewHeight);
                                cropView.pending = true;
                                cropView.game.farmLayer.addChild(cropView, clip);
                            }
                            break;
                        case 12:
                            // Code 12 plants, through startPlanting, the crop that
                            // cropTable.findLayer returns for pendingCount on the field under the
                            // mouse.
                            startPlanting(state.cropTable.findLayer(state.pendingCount));
                            break;
                        case 13:
                            // Code 13 opens scene 27 as a ManorScreen given the building under the
                            // mouse. Code 14 opens scene 21 given a ContractState set with 8. Both
                            // need CardScreen.checkPending.
                            if (CardScreen.checkPending()) {
                                BaseTask task = this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY);
                                ((ManorScreen) this.manor.game.dialogLayer.createScene(27, 1, false)).setTexture(task);
                            }
                            break;
                        case 14:
                            if (CardScreen.checkPending()) {
                                Scene overlay = this.manor.game.dialogLayer.createScene(21, 1, false);
                                ContractState sceneState = new ContractState();
                                sceneState.set(null, null, 8);
                                overlay.setTexture(sceneState);
                            }
                            break;
                        case 15:
                            {
                                // Codes 15 to 39 mostly open a numbered scene on the dialog layer.
                                // Codes 18, 27, 29, 31 and 35 need CardScreen.checkPending, and
                                // code 20 needs unlockState.unlocked. Codes 15, 16, 17, 19, 22,
                                // 23, 25, 28, 33, 34 and 39 open theirs without a check. Code 37
                                // falls to the default and does nothing.
                                GameState2.getInstance().dialogLayer.createScene(5, 1, false);
                                break;
                            }
                        case 16:
                            {
                                this.manor.game.dialogLayer.createScene(25, 1, false);
                                break;
                            }
                        case 17:
                            {
                                state.dialogLayer.createScene(41, 1, false);
                                break;
                            }
                        case 18:
                            if (CardScreen.checkPending()) {
                                state.dialogLayer.createScene(36, 1, false);
                            }
                            break;
                        case 19:
                            {
                                state.dialogLayer.createScene(40, 1, false);
                                break;
                            }
                        case 20:
                            if (state.unlockState.unlocked) {
                                state.dialogLayer.createScene(39, 1, false);
                            }
                            break;
                        case 21:
                            {
                                // Code 21 shows an offer dialog whose listener is a ManorTask with
                                // action 16, which reads its element as an IntValue.
                                ManorTask offerTask = new ManorTask();
                                offerTask.setup(this.manor, 16);
                                new OfferDialog().show(offerTask);
                                break;
                            }
                        case 22:
                            {
                                state.dialogLayer.createScene(31, 1, false);
                                break;
                            }
                        case 23:
                            {
                                state.dialogLayer.createScene(6, 1, false);
                                break;
                            }
                        case 24:
                            // Code 24 opens scene 30 when initMode is 0, and otherwise loads a new
                            // village40 VillageScene.
                            if (this.manor.initMode == 0) {
                                state.dialogLayer.createScene(30, 1, false);
                                break;
                            }
                            new brinetec.village40.VillageScene().loadScene();
                            break;
                        case 25:
                            {
                                state.dialogLayer.createScene(8, 1, false);
                                break;
                            }
                        case 26:
                            ActivityManager.open();
                            break;
                        case 27:
                            if (CardScreen.checkPending()) {
                                state.dialogLayer.createScene(33, 1, false);
                            }
                            break;
                        case 28:
                            {
                                state.dialogLayer.createScene(26, 1, false);
                                break;
                            }
                        case 29:
                            if (CardScreen.checkPending()) {
                                state.dialogLayer.createScene(28, 1, false);
                            }
                            break;
                        case 30:
                            ActionHandler.openFeature(11);
                            break;
                        case 31:
                            if (CardScreen.checkPending()) {
                                state.dialogLayer.createScene(24, 1, false);
                            }
                            break;
                        case 32:
                            this.manor.openMenu();
                            break;
                        case 33:
                            {
                                state.dialogLayer.createScene(12, 1, false);
                                break;
                            }
                        case 34:
                            {
                                state.dialogLayer.createScene(66, 1, false);
                                break;
                            }
                        case 35:
                            if (CardScreen.checkPending()) {
                                state.dialogLayer.createScene(47, 1, false);
                            }
                            break;
                        case 36:
                            {
                                // Code 36 plants the crop found for pendingCount on every idle
                                // field at once. An idle field is a building of kind 3 that has no
                                // crop and is confirmed.
                                ResourceInfo crop = state.cropTable.findLayer(state.pendingCount);
                                int total = this.manor.game.buildingState.buildings.size();
                                // collect every idle, confirmed field
                                ObjectList idleFields = new ObjectList();
                                for (int i = 0; i < total; i++) {
                                    Building candidate = (Building) this.manor.game.buildingState.buildings.get(i);
                                    if (candidate.type.kind == 3) {
                                        CropInputNode field = (CropInputNode) candidate;
                                        if (field.crop == null && field.confirmed) {
                                            idleFields.add(field);
                                        }
                                    }
                                }
                                int fieldCount = idleFields.size();
                                int available3 = this.manor.game.getCounter(3);
                                // Costs scale with the number of fields: costA 5 on 4 fields needs
                                // 20 on counter 3, and costB 20 needs 80 on counter 0. With no
                                // idle field, both totals are 0, so the checks pass, the request
                                // is sent and the counters change by 0.
                                int totalA = crop.costA * fieldCount;
                                if (available3 >= totalA) {
                                    int available0 = this.manor.game.getCounter(0);
                                    int totalB = crop.costB * fieldCount;
                                    if (available0 >= totalB) {
                                        ServerMessageHandler handler = new ServerMessageHandler();
                                        handler.island = this.manor;
                                        int cropId = crop.id;
                                        GameState2 requestState = GameState2.getInstance();
                                        TextString module = new TextString("villagecp");
                                        TextString controller = new TextString("building");
                                        TextString action = new TextString("fastPlant");
                                        TextString key = new TextString();
                                        DataNode params = new DataNode();
                                        key.setValue("cId");
                                        params.put(key, cropId);
                                        int opdate = requestState.calendarEnd.getTime();
                                        key.setValue("opdate");
                                        params.put(key, opdate);
                                        key.setValue("c");
                                        params.put(key, 1);
                                        GameState config = GameState.getInstance();
                                        // Sends villagecp/building/fastPlant with code 1119.
                                        // Unlike plant, it carries no field id, only the crop, the
                                        // time and c.
                                        requestState.mapNodes.sendRequest(config.serverHost, module, controller, action, 1119, params, true, true, false, handler);
                                        this.manor.game.addCounter(3, 0 - totalA);
                                        this.manor.game.addCounter(0, 0 - totalB);
                                        this.manor.game.pendingCount = crop.id;
                                        // Each field gets the crop and a finish time of now plus
                                        // duration. Its task, found by buildingId, is reset and
                                        // redrawn as in startPlanting. The sound and the
                                        // STATE_EDIT change repeat once per field.
                                        for (int i = 0; i < fieldCount; i++) {
                                            CropInputNode field = (CropInputNode) idleFields.get(i);
                                            field.crop = crop;
                                            field.finishTime = this.manor.game.calendarEnd.getTime();
                                            field.finishTime += crop.duration;
                                            BaseTask fieldTask = this.manor.findBuildingById(field.buildingId);
                                            int delay = crop.delay;
                                            this.manor.spawnBuildings(2, delay, fieldTask.posX, fieldTask.posY, 0, this.manor, 6);
                                            BaseTask.setState(fieldTask, 0, true);
                                            fieldTask.redraw();
                                            this.manor.game.sound.playEffect(6);
                                            this.manor.nextState = VillageScene.STATE_EDIT;
                                        }
                                        break;
                                    }
                                    this.manor.game.sound.playEffect(13);
                                    new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                                    break;
                                }
                                this.manor.game.sound.playEffect(13);
                                new CardPopup().showVariant(TextTable.getTextByIndex(922066), 6, 1, null);
                                break;
                            }
                        case 38:
                            // Code 38 uses the building under the mouse as a SettlementNode and
                            // acts on checkStatus. Results -4, -3 and -2 play effect 13 and show
                            // 922050, 922066 or 922113 in that order. Result 1 plays effect 0 and
                            // moves to STATE_UPGRADE. Any other result does nothing.
                            switch (((SettlementNode) this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY).building).checkStatus()) {
                                case -4:
                                    {
                                        state.sound.playEffect(13);
                                        TextString msg = TextTable.getTextByIndex(922050);
                                        new CardPopup().showVariant(msg, 6, 1, null);
                                        break;
                                    }
                                case -3:
                                    {
                                        state.sound.playEffect(13);
                                        TextString msg = TextTable.getTextByIndex(922066);
                                        new CardPopup().showVariant(msg, 6, 1, null);
                                        break;
                                    }
                                case -2:
                                    {
                                        state.sound.playEffect(13);
                                        TextString msg = TextTable.getTextByIndex(922113);
                                        new CardPopup().showVariant(msg, 6, 1, null);
                                        break;
                                    }
                                case 1:
                                    state.sound.playEffect(0);
                                    this.manor.nextState = VillageScene.STATE_UPGRADE;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 39:
                            {
                                state.dialogLayer.createScene(59, 1, false);
                                break;
                            }
                        default:
                            break;
                    }
                    // Runs after every code of action 9, since none of them returns early.
                    InputState.reset();
                    break;
                }
            // Action 11 redraws the BaseTask passed as the element.
            case 11:
                ((BaseTask) element).redraw();
                break;
            case 13:
                // Action 13 marks the scene dirty and drops its dialog reference.
                this.manor.dirty = true;
                if (this.manor.dialog != null) {
                    this.manor.dialog = null;
                }
                break;
            case 14:
                {
                    // Action 14 confirms the selection. In mode 6, the selected building is left
                    // as it is. Otherwise, producer buildings get offsetByOne cleared, and the
                    // building is confirmed and put down with relocate. In every case, the
                    // selection is cleared, the dialog closed and the scene returned to
                    // STATE_EDIT.
                    BaseTask cursor = this.manor.selector.selectedBuilding;
                    if (cursor != null) {
                        switch (this.manor.mode) {
                            case 6:
                                break;
                            default:
                                {
                                    if (Building.isProducer(cursor.building)) {
                                        ((SettlementNode) cursor.building).offsetByOne = false;
                                    }
                                    cursor.building.confirmed = true;
                                    this.manor.relocate(cursor);
                                    break;
                                }
                        }
                    }
                    this.manor.clearSelection();
                    this.manor.closeDialog();
                    this.manor.nextState = VillageScene.STATE_EDIT;
                    break;
                }
            case 15:
                {
                    // Action 15 is the confirm listener from action 9 code 10. It measures the
                    // time left again when it runs, so the cost is read from speedUpCostTable at
                    // this moment and may differ from the one shown. With no time left, it does
                    // nothing.
                    BaseTask task = this.manor.getBuildingAtOrParent(this.manor.mouseX, this.manor.mouseY);
                    int now = this.manor.game.calendarEnd.getTime();
                    int timeLeft = task.building.finishTime - now;
                    if (timeLeft > 0) {
                        int cost2 = this.manor.game.petRuleConfig.speedUpCostTable.getCost(timeLeft);
                        // Attribute 0 must reach the cost, or effect 13 plays with text 922050. No
                        // counter is lowered here, unlike the planting branches.
                        if (this.manor.game.playerData.attributes.get(0) >= cost2) {
                            ServerMessageHandler handler2 = new ServerMessageHandler();
                            handler2.island = this.manor;
                            Building building = task.building;
                            GameState2 requestState = GameState2.getInstance();
                            TextString module = new TextString("manorcp");
                            TextString controller = new TextString("layout");
                            TextString action = new TextString("acceleration");
                            DataNode params = new DataNode();
                            TextString key = new TextString();
                            key.setValue("remainingtime");
                            params.put(key, timeLeft);
                            key.setValue("id");
                            params.put(key, building.buildingId);
                            key.setValue("bType");
                            params.put(key, building.type.kind + 1);
                            GameState config = GameState.getInstance();
                            // Sends manorcp/layout/acceleration with code 1089, carrying the
                            // remaining time, the id and bType.
                            requestState.mapNodes.sendRequest(config.serverHost, module, controller, action, 1089, params, true, true, true, handler2);
                            break;
                        }
                        TextString msg5 = TextTable.getTextByIndex(922050);
                        this.manor.game.sound.playEffect(13);
                        new CardPopup().showVariant(msg5, 6, 1, null);
                    }
                    break;
                }
            case 16:
                // Action 16 is the offer dialog's listener from action 9 code 21. It returns
                // instead of breaking, and values other than 1 and 2 do nothing.
                switch (((IntValue) element).value) {
                    case 1:
                        {
                            // Value 1 sets state 8 with false on the building found by type 3008.
                            // It places the board for tradeState.npcId at posX + 7 and posY with
                            // 40 as the third argument, then adds a WalkingActor for that board to
                            // the scene effects with addListener code 1.
                            BaseTask task = this.manor.findBuildingByType(3008);
                            BaseTask.setState(task, 8, false);
                            int npcId = this.manor.game.tradeState.npcId;
                            Board board = this.manor.game.tileLayer.getDescByIndex(npcId, null);
                            board.placeAt(task.posX + 7, task.posY, 40);
                            WalkingActor walkingActor = new WalkingActor();
                            walkingActor.elapsed = 0;
                            walkingActor.sceneView = GameState2.getInstance();
                            walkingActor.context = this.manor;
                            walkingActor.actor = board;
                            this.manor.effects.addListener(1, walkingActor);
                            task.redraw();
                            return;
                        }
                    case 2:
                        {
                            // Value 2 sets state 8 with true on the same building and redraws it,
                            // without any board or actor.
                            BaseTask task = this.manor.findBuildingByType(3008);
                            BaseTask.setState(task, 8, true);
                            task.redraw();
                            return;
                        }
                    default:
                        return;
                }
            case 17:
                // Action 17 clears seedState.pending.
                this.manor.game.seedState.pending = null;
                break;
            default:
                break;
        }
    }
}
