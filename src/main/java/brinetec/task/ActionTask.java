/*
 * Drives one building on the village scene through a numbered state machine. buildSprite loads the
 * building's board, using the suffixed key for an upgraded variant, and creates a hidden marker;
 * attach wires in the scene and building and queues state 0. update reloads the board when the
 * wish level changed, acts on the marker or opens the action carousel while dirty is set, then
 * loops through pending transitions, running exit actions, entry actions and per-state polling
 * until nextState is negative. selectNextState picks the target state from the building's
 * confirmed flag, its id, and trade or breed data.
 */
package brinetec.task;

import brinetec.nodes.FlagNode;
import brinetec.building.Building;
import brinetec.text3.TextTable;
import brinetec.requests.ServerRequests;
import brinetec.config.GameState2;
import brinetec.island.MapAction;
import brinetec.island.ManorTask;
import brinetec.island.ServerMessageHandler;
import brinetec.island.ValueWidget;
import brinetec.island.VillageScene;
import brinetec.scodescreen.CardScreen;
import brinetec.trade.TradeState;
import brinetec.pages.CarouselItem;
import brinetec.pages.CarouselView;
import brinetec.pettrain.view.VillageTradeScreen;
import brinetec.worship.WorshipData;
import brinetec.util.IntValue;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.graphics.Board;

public final class ActionTask extends BaseTask {
    /**
     * Reset to 0 on every state change in update and incremented once at the end of each update
     * call, so it counts update calls since the last transition.
     */
    public int stepCount;

    /**
     * Only type 3022 can change variant here: when the relevant wish entry is missing it sets
     * level 1, selects the last entry and takes that entry's level. initMode 0 uses wishState and
     * any other mode uses wishState.next.
     */
    @Override
    public final Board buildSprite(Building building) {
	Board result;
	GameState2 game = GameState2.getInstance();
	switch (building.type.count) {
	case 3022:
	    if (this.scene.initMode == 0) {
		if (game.wishState.current == null) {
		    game.wishState.setWLevel(1);
		    game.wishState.selectLast();
		    this.variant = game.wishState.current.wLevel;
		}
		break;
	    }
	    if (this.scene.gameState.wishState.next.current == null) {
		game.wishState.next.setWLevel(1);
		game.wishState.next.selectLast();
		this.variant = game.wishState.next.current.wLevel;
	    }
	    break;
	}
	// Upgraded variants use the sprite key "<id>_<variant>"
	if (this.variant > 1) {
	    // Example: type 3022 with variant 3 loads the key "3022_3".
	    TextString str = TextString.ofInt(building.type.count).appendString("_").appendInt(this.variant);
	    result = game.tileLayer.loadSprite(str, game.renderTarget);
	} else {
	    // Variant 0 or 1 loads by the plain numeric type id.
	    result = game.tileLayer.loadSprite(building.type.count, game.renderTarget);
	}
	// The marker starts hidden at posX, posY; entry into states 10, 17, 18 or 20 shows it again.
	this.ready = false;
	this.sprite = newMarker();
	this.sprite.attach(this.posX, this.posY, 0);
	this.sprite.visible = false;
	return result;
    }

    /**
     * nextState 0 queues entry into state 0, whose entry action calls selectNextState, so the
     * first update resolves the real starting state.
     */
    @Override
    public final void attach(VillageScene scene, Building building) {
	this.scene = scene;
	this.building = building;
	this.attachments = new ObjectList();
	this.entity = loadDisplay(building);
	attachWidgets();
	this.nextState = 0;
    }

    @Override
    public final boolean canProceed() {
	// True only when the scene is idle and the state is not 1, 3, 6, 8 or 9. Example: idle in
	// state 12 gives true, idle in state 1 gives false.
	if (this.scene.isIdle()) {
	    switch (this.state) {
	    case 1:
	    case 3:
	    case 6:
	    case 8:
	    case 9:
		break;
	    default:
		return true;
	    }
	}
	return false;
    }

    @Override
    public final void update() {
	// Gate for the dirty handling below. It stays 1 outside initMode 1; in initMode 1 every type
	// except 3022 sets it to 0 and skips that handling.
	int i = 1;
	FlagNode baseBuilding = (FlagNode) this.building;
	// Defaults to the current variant, so only type 3022 can trigger a reload.
	int baseVariant = this.variant;
	Board activeBoard = null;
	switch (baseBuilding.type.count) {
	case 3022:
	    if (this.scene.initMode == 0) {
		baseVariant = this.scene.gameState.wishState.current.wLevel;
		break;
	    }
	    baseVariant = this.scene.gameState.wishState.next.current.wLevel;
	    break;
	}
	// Reload the sprite when the variant level changed, keeping its position
	if (baseVariant != this.variant) {
	    this.variant = baseVariant;
	    if (this.variant > 1) {
		TextString str = TextString.ofInt(baseBuilding.type.count).appendString("_").appendInt(this.variant);
		activeBoard = this.scene.gameState.tileLayer.loadSprite(str, this.scene.gameState.renderTarget);
	    } else {
		activeBoard = this.scene.gameState.tileLayer.loadSprite(baseBuilding.type.count, this.scene.gameState.renderTarget);
	    }
	    // The new board takes the old board's coordinates before it replaces entity.
	    activeBoard.setPosition(this.entity.x, this.entity.y);
	    this.entity = activeBoard;
	}
	FlagNode baseBuilding2 = (FlagNode) this.building;
	if (this.scene.initMode == 1) {
	    switch (baseBuilding2.type.count) {
	    case 3022:
		if (this.state == 12) {
		    i = 1;
		}
		break;
	    default:
		i = 0;
		break;
	    }
	}
	if (this.dirty) {
	    if (canProceed() && i != 0) {
		if (this.sprite != null && this.sprite.visible) {
		    this.scene.centerOn(this);
		    if (!InputState.isDragged()) {
			// Action 4 confirms creation with the server, hides the marker, marks the building
			// confirmed at level 1, picks the next state and spawns buildings. Action 7 opens the
			// trade screen and action 9 opens dialog scene 24; both happen only in initMode 0.
			switch (this.sprite.action) {
			case 4:
			    ServerMessageHandler handler = new ServerMessageHandler();
			    handler.island = this.scene;
			    ServerRequests serverRequests = this.scene.gameState.mapNodes.serverRequests;
			    ServerRequests.confirmCreate(handler, this.building);
			    this.sprite.visible = false;
			    this.building.confirmed = true;
			    // confirmed and the level are set first because selectNextState reads confirmed;
			    // with it true the target becomes 12 or a trade or breed state instead of 7 or 1.
			    this.building.setLevel(1);
			    selectNextState();
			    this.scene.spawnBuildings(2, this.building.type.spawnType, this.posX, this.posY, 0, this.scene, 6);
			    break;
			case 7:
			    if (this.scene.initMode == 0) {
				ManorTask task = new ManorTask();
				task.setup(this.scene, 16);
				VillageTradeScreen screen = new VillageTradeScreen();
				screen.initialize(task);
				break;
			    }
			    break;
			case 9:
			    if (this.scene.initMode == 0 && CardScreen.checkPending()) {
				this.scene.gameState.dialogLayer.createScene(24, 1, false);
				break;
			    }
			}
		    }
		}
		// A negative nextState means no transition is pending. Only then does state 7 start the
		// task, and states 12, 16, 18 and 19 open the carousel if no dialog is already open.
		if (this.nextState < 0) {
		    switch (this.state) {
		    case 7:
			BaseTask.start(this);
			break;
		    case 12:
		    case 16:
		    case 18:
		    case 19:
			if (this.scene.dialog == null) {
			    // Actions are listed in this order: erase 8 in initMode 0, teleport 23 for type
			    // 3001 when config is enabled, then the type's own action. Example: type 3001 in
			    // initMode 0 with config enabled gives 8, 23, 15.
			    ObjectList actions = new ObjectList();
			    int type = this.building.type.count;
			    if (this.scene.initMode == 0) {
				IntValue erase = new IntValue();
				erase.value = 8;
				actions.add(erase);
			    }
			    if (type == 3001 && this.scene.gameState.configData.enabled) {
				IntValue teleport = new IntValue();
				teleport.value = 23;
				actions.add(teleport);
			    }
			    // State 12 later looks up these codes with findItem: 15 for type 3001, 17 for 3007
			    // and 32 for 3020.
			    IntValue buildingAction = new IntValue();
			    actions.add(buildingAction);
			    switch (type) {
			    case 3001:
				buildingAction.value = 15;
				break;
			    case 3002:
				buildingAction.value = 14;
				break;
			    case 3003:
				buildingAction.value = 29;
				break;
			    case 3004:
				buildingAction.value = 22;
				break;
			    case 3005:
				buildingAction.value = 34;
				break;
			    case 3006:
				buildingAction.value = 16;
				break;
			    case 3007:
				buildingAction.value = 17;
				break;
			    case 3008:
				buildingAction.value = 21;
				break;
			    case 3009:
				buildingAction.value = 18;
				break;
			    case 3010:
				buildingAction.value = 20;
				break;
			    case 3011:
				buildingAction.value = 33;
				break;
			    case 3012:
				buildingAction.value = 35;
				break;
			    case 3013:
				buildingAction.value = 31;
				break;
			    case 3015:
				buildingAction.value = 19;
				break;
			    case 3016:
				buildingAction.value = 25;
				break;
			    case 3017:
				buildingAction.value = 28;
				break;
			    case 3018:
				buildingAction.value = 26;
				break;
			    case 3019:
				buildingAction.value = 39;
				break;
			    case 3020:
				buildingAction.value = 32;
				break;
			    case 3021:
				buildingAction.value = 27;
				break;
			    case 3022:
				buildingAction.value = 24;
				break;
			    }
			    ManorTask task2 = new ManorTask();
			    task2.setup(this.scene, 9);
			    ManorTask task3 = new ManorTask();
			    task3.setup(this.scene, 13);
			    this.scene.dialog = new CarouselView();
			    // The carousel is anchored at the building's position converted to screen
			    // coordinates.
			    int screenX = this.scene.camera.toScreenX(this.posX);
			    int screenY = this.scene.camera.toScreenY(this.posY);
			    int buildingType = this.building.type.count;
			    TextString Title = this.scene.gameState.buildingNameTable.lookup(buildingType);
			    TextString Description = new TextString();
			    this.scene.dialog.open(Title, Description, actions, screenX, screenY, task3, task2, true, true);
			    this.scene.firstFrame = false;
			    break;
			}
			break;
		    }
		}
	    }
	    // Cleared even when canProceed was false, so a request made while the task is busy is
	    // dropped, not kept for a later call.
	    this.dirty = false;
	}
	// Apply pending state changes until no further transition is requested
	do {
	    // Exit actions of the old state run before the switch. Each routine turned on at entry is
	    // turned off here, 11 for states 1 and 11, 5 for state 7 and 8 for states 17 and 18.
	    if (this.nextState != -1) {
		switch (this.state) {
		case 1:
		case 11:
		    BaseTask.toggleRoutine(this, 11, false);
		    break;
		case 7:
		    BaseTask.toggleRoutine(this, 5, false);
		    break;
		case 17:
		case 18:
		    BaseTask.toggleRoutine(this, 8, false);
		    break;
		}
		// The pending value is consumed before entry actions run, so an entry action that calls
		// selectNextState sets a fresh nextState and the loop makes another pass.
		this.state = this.nextState;
		this.nextState = -1;
		this.stepCount = 0;
		switch (this.state) {
		case 0:
		    selectNextState();
		    break;
		case 1:
		    BaseTask.toggleRoutine(this, 11, true);
		    break;
		case 7:
		    // If canRun returns true, update returns at once, skipping the board refresh, polling
		    // and the stepCount increment, with nextState already at -1.
		    if (!BaseTask.canRun(this)) {
			BaseTask.toggleRoutine(this, 5, true);
			break;
		    } else {
			return;
		    }
		case 10:
		    this.sprite.visible = true;
		    this.sprite.playAnimation(4, 0);
		    break;
		case 11:
		    BaseTask.toggleRoutine(this, 11, true);
		    break;
		case 12:
		    if (this.sprite != null) {
			this.sprite.visible = false;
		    }
		    this.sprite.visible = false;
		    break;
		case 16:
		    this.sprite.visible = false;
		    break;
		case 17:
		    this.sprite.visible = true;
		    this.sprite.playAnimation(7, 0);
		    BaseTask.toggleRoutine(this, 8, true);
		    break;
		case 18:
		    this.sprite.visible = true;
		    this.sprite.playAnimation(8, 0);
		    BaseTask.toggleRoutine(this, 8, true);
		    break;
		case 19:
		    this.sprite.visible = false;
		    break;
		case 20:
		    this.sprite.visible = true;
		    this.sprite.playAnimation(9, 0);
		    break;
		}
	    }
	    // The 3022 board is refreshed from the wish state on every loop pass, wishState in
	    // initMode 0 and wishState.next otherwise.
	    switch (baseBuilding2.type.count) {
	    case 3022:
		if (this.scene.initMode == 0) {
		    WorshipData.applyToBoard(this.scene.gameState.wishState, this.entity);
		    break;
		} else {
		    WorshipData.applyToBoard(this.scene.gameState.wishState.next, this.entity);
		    break;
		}
	    }
	    switch (this.state) {
	    case 1:
		// State 1 waits until the building has an id of 0 or more; for an unconfirmed building
		// selectNextState then moves to 7.
		if (this.building.buildingId >= 0) {
		    selectNextState();
		    break;
		}
		break;
	    case 7:
		// The result is ignored here; the state only changes through a later request.
		BaseTask.canRun(this);
		break;
	    case 9:
		BaseTask.stop(this);
		break;
	    case 12:
		if (this.scene.isSelectable(this)) {
		    TextString Status;
		    switch (baseBuilding2.type.count) {
		    case 3001:
			// delta is cdEndTime minus today. Example: end 500 and today 380 give 120, shown as
			// formatted time on item 15; a delta of 0 or less shows empty text. cdRed selects the
			// fixed offset pair, and the item otherwise returns to its origin.
			int now = this.scene.gameState.calendarEnd.getToday();
			int endTime = this.scene.gameState.profile.radar.cdEndTime;
			int delta = endTime - now;
			Status = new TextString();
			CarouselItem readyItem = this.scene.dialog.findItem(15);
			if (delta > 0) {
			    Status = TextString.formatTime(delta, 1, 3);
			    if (this.scene.gameState.profile.radar.cdRed) {
				readyItem.setOffset(-65536, -16777216);
			    } else {
				readyItem.setOffset(readyItem.originX, readyItem.originY);
			    }
			} else {
			    Status.setValue("");
			}
			readyItem.setTint(Status);
			break;
		    case 3007:
			Status = this.scene.gameState.arenaData.info.getName();
			CarouselItem arenaSoldierItem = this.scene.dialog.findItem(17);
			if (Status == null) {
			    arenaSoldierItem.setTint(new TextString());
			    break;
			} else {
			    arenaSoldierItem.setTint(this.scene.gameState.arenaData.info.getName());
			    arenaSoldierItem.setOffset(-65536, -16777216);
			    break;
			}
		    case 3020:
			// Nothing changes when storage is full or has no room left; otherwise item 32 shows
			// the remaining seconds, or empty text when none remain.
			int max = this.scene.gameState.seedState.getCapacity();
			int used = this.scene.gameState.seedState.getUsed();
			CarouselItem treeDropItem = this.scene.dialog.findItem(32);
			if (this.scene.gameState.seedState.isFull() || max - used <= 0) {
			    break;
			} else {
			    int seconds = this.scene.gameState.seedState.getRemaining();
			    if (seconds > 0) {
				treeDropItem.setTint(TextString.formatTime(seconds, 1, 3));
				treeDropItem.setOffset(-65536, -16777216);
				break;
			    }
			    treeDropItem.setTint(new TextString());
			    break;
			}
		    }
		}
		break;
	    case 16:
		if (this.scene.isSelectable(this)) {
		    TradeState ts = this.scene.gameState.tradeState;
		    int currentDay = GameState2.getInstance().calendarEnd.getToday();
		    // Clamped at 0. Example: endDate 10 and today 12 give 0, not -2.
		    int remaining = ts.endDate - currentDay;
		    if (remaining < 0) {
			remaining = 0;
		    }
		    TextString endsAt = TextString.formatTime(remaining, 1, 3);
		    this.scene.dialog.setSubtitle(endsAt);
		}
		// continue jumps to the loop condition. Trade state 1 makes selectNextState pick 17 for a
		// confirmed 3008 building, so the loop runs another pass.
		switch (this.scene.gameState.tradeState.getTradeState()) {
		case 1:
		    selectNextState();
		    continue;
		default:
		    continue;
		}
	    case 19:
		int now = this.scene.gameState.calendarEnd.getToday();
		// State 19 waits for a ready breed cell, and state 20 goes back once none is ready; for a
		// confirmed 3013 in initMode 0 selectNextState switches between 19 and 20.
		if (this.scene.gameState.breedData.hasReadyCell(now)) {
		    selectNextState();
		    break;
		}
		break;
	    case 20:
		int now2 = this.scene.gameState.calendarEnd.getToday();
		if (this.scene.gameState.breedData.hasReadyCell(now2)) {
		    break;
		}
		selectNextState();
		break;
	    }
	} while (this.nextState >= 0);
	// Runs once per call, after every pending transition has been applied.
	this.stepCount++;
    }

    @Override
    public final void initRoutines() {
	MapAction widget;
	switch (this.building.type.count) {
	case 3008:
	    widget = MapAction.createByType(8);
	    widget.attachTo(this);
	    this.attachments.add(widget);
	    break;
	case 3013:
	    widget = MapAction.createByType(10);
	    widget.attachTo(this);
	    this.attachments.add(widget);
	    break;
	case 3017:
	case 3020:
	    widget = MapAction.createByType(12);
	    widget.attachTo(this);
	    this.attachments.add(widget);
	    break;
	case 3022:
	    ValueWidget valueWidget = (ValueWidget) MapAction.createByType(9);
	    valueWidget.task = this;
	    if (this.scene.initMode == 0) {
		valueWidget.value = this.scene.gameState.wishState.current.wLevel;
	    } else {
		valueWidget.value = this.scene.gameState.wishState.next.current.wLevel;
	    }
	    this.attachments.add(valueWidget);
	    break;
	}
	BaseTask.register(this);
    }

    @Override
    public final void selectNextState() {
	FlagNode building = (FlagNode) this.building;
	if (building.confirmed) {
	    switch (building.type.count) {
	    case 3008:
		switch (this.scene.gameState.tradeState.getTradeState()) {
		case 0:
		    this.nextState = 18;
		    break;
		case 1:
		    this.nextState = 17;
		    break;
		case 2:
		    this.nextState = 16;
		    break;
		}
		break;
	    case 3013:
		if (this.scene.initMode == 0) {
		    int today = this.scene.gameState.calendarEnd.getToday();
		    if (this.scene.gameState.breedData.hasReadyCell(today)) {
			this.nextState = 20;
		    } else {
			this.nextState = 19;
		    }
		    break;
		}
		break;
	    default:
		this.nextState = 12;
		break;
	    }
	} else if (building.buildingId >= 0) {
	    this.nextState = 7;
	} else {
	    this.nextState = 1;
	}
	// In initMode 1 the marker is hidden whatever state is chosen.
	if (this.scene.initMode == 1) {
	    this.sprite.visible = false;
	}
    }

    @Override
    public final boolean keepsRunning() {
	return true;
    }

    @Override
    public final TextString getTooltip() {
	return TextTable.getString(1041339);
    }

    @Override
    public final void requestCancel() {
    }

    @Override
    public final void requestRepair() {
	// State 10's entry action shows the marker and plays animation 4.
	this.nextState = 10;
    }

    @Override
    public final boolean isWaiting() {
	// These three queries test states 1, 7 and 10, whose entry actions turn on routine 11, turn on
	// routine 5 or show the marker.
	return this.state == 1;
    }

    @Override
    public final boolean isFinishing() {
	return this.state == 7;
    }

    @Override
    public final boolean isRepairing() {
	return this.state == 10;
    }

    @Override
    public final TextString getStatusText() {
	// Only state 10 has status text; every other state returns null, which callers must handle.
	switch (this.state) {
	case 10:
	    return TextTable.getString(1041329);
	}
	return null;
    }
}
