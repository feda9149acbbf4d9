/*
 * Manages a settlement building from placement through construction, level-up timers and
 * collection, and spawns wandering companions and item highlights for it. buildSprite and update
 * pick the sprite from a display level. update's dirty block turns actor taps into actions and
 * opens the current state's dialog, and its loop pairs each state's exit and entry steps and calls
 * spawnChildren on every pass. selectNextState picks among states 1, 4, 5, 9, 11 and 14 from
 * confirmed, level, target ids and the exp value against getOffset(level). State 11 counts down to
 * finishTime, then 12 waits for a tap that leads to 13.
 */
package brinetec.task;

import brinetec.building.Building;
import brinetec.building.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.island.BuildingHighlighter;
import brinetec.island.ManorTask;
import brinetec.island.MapAction;
import brinetec.island.ServerMessageHandler;
import brinetec.island.VillageScene;
import brinetec.island.WanderController;
import brinetec.requests.ServerRequests;
import brinetec.nodes.SettlementNode;
import brinetec.pages.CarouselItem;
import brinetec.pages.CarouselView;
import brinetec.companion.Pet;
import brinetec.text3.TextTable;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

/**
 * Drives a settlement building through construction, upgrade and collection. state selects
 * the behaviour. A transition is requested by setting nextState, where -1 means none, and
 * update()'s loop applies it.
 */
public final class UpgradeTask extends BaseTask
{
    /**
     * Number of update() calls since the state was last entered: each transition resets it to 0
     * and each update() adds one after its loop.
     */
    public int stepCount;
    
    
    public UpgradeTask()
    {
    }
    
    
    @Override
    public final Board buildSprite(Building building)
    {
        GameState2 instance = GameState2.getInstance();
        SettlementNode settlementNode = (SettlementNode)building;
        
        // An unconfirmed building above level 0 is shown one level ahead and flagged offsetByOne:
        // unconfirmed level 2 gives displayLevel 3 and the sprite "<count>_3". Level 0 and
        // confirmed buildings show their own level.
        displayLevel = settlementNode.level;
        if ((!settlementNode.confirmed) && (displayLevel != 0) && (displayLevel > 0)) {
            settlementNode.offsetByOne = true;
            displayLevel++;
        }
        
        Board sprite = null;
        if (displayLevel > 1) {
            // Higher levels use a sprite named "<type>_<level>"
            TextString spriteName = TextString.ofInt(settlementNode.type.count)
                    .appendString("_")
                    .appendInt(displayLevel);
            sprite = instance.tileLayer.createBoard(spriteName, instance.renderTarget);
        } else {
            sprite = instance.tileLayer.createBoard(settlementNode.type.count, instance.renderTarget);
        }
        
        // The marker actor starts hidden at posX/posY; states 3, 4, 9, 12 and 18 show it.
        ready = false;
        actor = newMarker();
        actor.place(posX, posY, 0);
        actor.active = false;
        
        return sprite; 
    }

    @Override
    public final void attach(VillageScene dst, Building building)
    {
        // Order matters: routines must exist before initRoutines adds to it, and buildSprite needs
        // building set. Queuing state 0 makes the first update() call selectNextState.
        village = dst;
        this.building = building;
        routines = new ObjectList();
        entity = buildSprite(building);
        initRoutines();
        nextState = 0;
    }
    
    @Override
    public final boolean canProceed()
    {
        // In init mode 0 with an idle scene, taps and dialogs are handled in every state except 6,
        // 7, 8, 10, 13, 15 and 16.
        if ((village.initMode == 0) && (village.isIdle())) {
            switch (state) {
                case 6:
                case 7:
                case 8:
                case 10:
                case 13:
                case 15:
                case 16:
                    break;
                default:
                    return true;
            }
        }

        return false;
    }
    
    @Override
    public final boolean keepsRunning()
    {
        return true;
    }

    @Override
    public final void update()
    {
        SettlementNode settlement = (SettlementNode) building;
        SettlementNode settlementNode = (SettlementNode)building;
        
        // Pick the level whose sprite should be shown in the current state
        int useLevel = displayLevel;
        switch (state) {
            case 0:
                break;
            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                useLevel = settlementNode.level + 1;
                break;
            case 18:
                useLevel = 1;
                break;
            default:
                useLevel = settlementNode.level;
                break;
        }
        // The sprite is rebuilt only when the chosen level changes. Entering state 11 on a level-2
        // building switches to "<count>_3", and state 18 switches to the plain level-1 sprite; the
        // new sprite keeps the old one's offset.
        if (useLevel != displayLevel) {
            displayLevel = useLevel;
            Board newSprite = null;
            TextString spriteName;
            if (displayLevel > 1) {
                spriteName = TextString.ofInt(settlementNode.type.count)
                        .appendString("_")
                        .appendInt(displayLevel);
                newSprite = village.game.tileLayer.createBoard(spriteName, village.game.renderTarget);
            } else {
                newSprite = village.game.tileLayer.createBoard(settlementNode.type.count, village.game.renderTarget);
            }
            newSprite.place(entity.offsetX, entity.offsetY);
            
            entity = newSprite;
        }
        
        if (dirty) {
            if (canProceed()) {
                if ((actor != null) && (actor.active)) {
                    // Centering happens even during a drag; only the tap actions wait until no
                    // drag is in progress.
                    village.centerOn(this);
                    if (!InputState.isDragged()) {
                        // Animation 3 calls collectMoney, 4 confirms a new building and 6
                        // queues state 13. Any other kind does nothing here.
                        switch (actor.action) {
                            case 3: {
                                village.collectMoney(this);
                                break;
                            }
                            case 4: {
                                // The create confirmation goes through
                                // ServerRequests.confirmCreate, then the building becomes
                                // confirmed at level 1, so selectNextState takes its confirmed
                                // branch. The spawnType is spawned at the task's position, and
                                // totalInfluRatio is recomputed from the building's x and y before
                                // the mission state is refreshed.
                                ServerMessageHandler handler = new ServerMessageHandler();
                                handler.island = village;
                                ServerRequests requests = village.game.mapNodes.serverRequests;
                                ServerRequests.confirmCreate(handler, building);
                                
                                actor.active = false;
                                building.confirmed = true;
                                building.setLevel(1);
                                selectNextState();

                                village.spawnBuildings(2, building.type.spawnType, posX, posY, 0, village, 6);

                                SettlementNode createdNode = (SettlementNode)building;
                                createdNode.totalInfluRatio = village.pathFinder.computeBonus(createdNode, createdNode.x, createdNode.y);
                                village.game.missionState.refresh();
                                break;
                            }
                            case 6: {
                                nextState = 13;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                
                // Dialogs open only when no tap queued a transition and no dialog is already
                // showing.
                if (nextState < 0) {
                    switch (state) {
                        case 5:
                        case 9: {
                            if (village.dialog == null) {
                                
                                SettlementNode dialogNode = (SettlementNode)building;
                                // The buttons are 8 and 9, then 38 unless checkStatus() returns
                                // -1, then 13. A status of -1 gives [8, 9, 13] and any other value
                                // gives [8, 9, 38, 13]. The state 5/9 work below tints button 9's
                                // item with the current exp value.
                                ObjectList buttons = new ObjectList();
                                IntValue button = new IntValue();
                                button.value = 8;
                                buttons.add(button);
                                button = new IntValue();
                                button.value = 9;
                                buttons.add(button);
                                
                                switch (dialogNode.checkStatus()) {
                                    case 0:
                                    default: {
                                        button = new IntValue();
                                        button.value = 38;
                                        buttons.add(button);
                                        break;
                                    }
                                    case -1:
                                        break;
                                }
                                
                                button = new IntValue();
                                button.value = 13;
                                buttons.add(button);

                                
                                ManorTask secondaryAction = new ManorTask();
                                secondaryAction.setup(village, 9);
                                ManorTask primaryAction = new ManorTask();
                                primaryAction.setup(village, 13);
                                
                                village.dialog = new CarouselView();
                                
                                int screenX = village.camera.toScreenX(posX);
                                int screenY = village.camera.toScreenY(posY);
                                // placeholder0 takes the gain calcGainWithBonus works out for this
                                // building and its target ids, and placeholder1 takes
                                // totalInfluRatio, both as numbers.
                                TextString template = TextTable.getString(1041328);
                                TextString countText = TextString.ofInt(village.game.petTable.petList.calcGainWithBonus(dialogNode, dialogNode.targetIds));

                                TextString partialText = template.replaceAll(village.game.placeholder0, countText);

                                TextString ratioText = TextString.ofInt(dialogNode.totalInfluRatio);

                                TextString message = partialText.replaceAll(village.game.placeholder1, ratioText);
                                
                                int typeId = dialogNode.type.count;
                                TextString title = village.game.buildingNameTable.getString(typeId);
                                
                                village.dialog.open(title, message, buttons, screenX, screenY, primaryAction, secondaryAction, true, true);
                                
                                village.firstFrame = false;
                                break;
                            }
                            
                            break;
                        }
                        case 11: {
                            if (village.dialog == null) {

                                
                                SettlementNode dialogNode = (SettlementNode)building;
                                
                                ObjectList buttons = new ObjectList();
                                IntValue button = new IntValue();
                                // Buttons are 10, 9 and 13. The message is the target count, a
                                // slash and the level name: two targets give "2/" followed by
                                // getLevelName(level).
                                button.value = 10;
                                buttons.add(button);
                                
                                button = new IntValue();
                                button.value = 9;
                                buttons.add(button);
                                
                                button = new IntValue();
                                button.value = 13;
                                buttons.add(button);
                                
                                ManorTask secondaryAction = new ManorTask();
                                secondaryAction.setup(village, 9);
                                ManorTask primaryAction = new ManorTask();
                                primaryAction.setup(village, 13);
                                
                                village.dialog = new CarouselView();
                                
                                int screenX = village.camera.toScreenX(posX);
                                int screenY = village.camera.toScreenY(posY);
                                
                                TextString title = village.game.buildingNameTable.getString(dialogNode.type.count);
                                
                                TextString message = TextString.ofInt(dialogNode.targetIds.size()).appendString("/").appendString(dialogNode.getLevelName(dialogNode.level));
                                
                                village.dialog.open(title, message, buttons, screenX, screenY, primaryAction, secondaryAction, true, true);
                                
                                village.firstFrame = false;
                                break;
                            }
                            
                            break;
                        }
                        case 14: {
                            // State 14 uses open(this) instead of a dialog.
                            open(this);
                            break;
                        }
                        
                        default:
                            break;
                    }
                }
            }
            dirty = false;
        }
        
        do {
            // Each pass applies a queued transition first and then the per-state work, which may
            // queue another. The loop ends only when nextState is negative, so several states can
            // pass in one update().
            if (nextState != -1) {
                // Leave the current state
                switch (state) {
                    // Exit steps undo entry steps: states 1, 10, 13 and 19 turn routine 11 on when
                    // entered and off when left, and states 11 and 14 do the same with routine 5.
                    // A state that toggles a routine needs both halves.
                    case 1:
                    case 10:
                    case 13:
                    case 19:
                        toggleRoutine(this, 11, false);
                        break;
                    case 11:
                    case 14:
                        toggleRoutine(this, 5, false);
                        break;
                    default:
                        break;
                }
                state = nextState;
                nextState = -1;
                stepCount = 0;
                // Enter the new state
                switch (state) {
                    case 0:
                        selectNextState();
                        break;
                    case 1:
                    case 10:
                        toggleRoutine(this, 11, true);
                        break;
                    case 3:
                        actor.active = true;
                        break;
                    case 4:
                        actor.active = true;
                        // Animation 3 is the one a tap turns into collectMoney.
                        actor.play(3, 0);
                        break;
                    case 5:
                        actor.active = false;
                        break;
                    case 9:
                        actor.active = true;
                        actor.play(0, 0);
                        break;
                    case 11:
                        toggleRoutine(this, 5, true);
                        break;
                    case 12:
                        actor.active = true;
                        // Animation 6 is the one a tap turns into state 13.
                        actor.play(6, 0);
                        break;
                    case 13: {
                        toggleRoutine(this, 11, true);

                        // Entering state 13 applies the upgrade locally before sending it.
                        // offsetByOne is cleared, level rises by one and the building is
                        // confirmed, so the level update() shows (level + 1 in state 12, level in
                        // 13) keeps the same number. uplevelconfirm then carries only the building
                        // id, with code 1088.
                        settlement.offsetByOne = false;
                        settlement.level++;
                        settlement.confirmed = true;
                        
                        ServerMessageHandler handler = new ServerMessageHandler();
                        handler.island = village;
                        ServerRequests requests = village.game.mapNodes.serverRequests;
                        GameState2 instance = GameState2.getInstance();
                        TextString module = new TextString("manorcp");
                        TextString section = new TextString("layout");
                        TextString action = new TextString("uplevelconfirm");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key.setText("id");
                        params.put(key, settlement.buildingId);
                        GameState2 session = GameState2.getInstance();
                        instance.mapNodes.request(GameState.getInstance().serverHost, module, section, action, 1088, params, true, true, true, handler);
                        break;
                    }
                    case 14:
                        toggleRoutine(this, 5, true);
                        break;
                    case 18:
                        actor.active = true;
                        // Animation 4 is the one whose tap runs the confirm path above and sets
                        // level 1; update() also shows the level-1 sprite while in state 18.
                        actor.play(4, 0);
                        break;
                    case 19:
                        toggleRoutine(this, 11, true);
                        break;
                    default:
                        break;
                }
            }
            
            // Called on every pass, but children are built only once, after the sprite's tiles
            // have loaded.
            spawnChildren();
            
            switch (state) {
                case 1: {
                    // State 1 polls until the building has an id of 0 or more, then lets
                    // selectNextState choose.
                    if (building.buildingId >= 0) {
                        selectNextState();
                    }
                    break;
                }
                case 5:
                case 9: {
                    // Moves on once the output reaches its limit getOffset(level); for actor animation 3
                    // the actor check must also pass.
                    int totalCount = settlement.level;
                    // With level 2 and getOffset(2) of 50, an exp value of 50 or more moves the
                    // task on.
                    int finishCount = village.game.petTable.petList.calcExpValueFor(settlement);
                    if (finishCount >= settlement.getOffset(totalCount)) {
                        if (actor.action != 3) {
                            selectNextState();
                        } else if (MathUtil.isFinished(actor.active)) {
                            selectNextState();
                        }
                    }
                    // While this task's dialog is open, button 9 shows the current exp value,
                    // refreshed on every pass.
                    if (village.isSelectable(this)) {
                        CarouselItem item = village.dialog.findItem(9);
                        if (item != null) {
                            item.setTint(TextString.ofInt(finishCount));
                        }
                    }
                    break;
                }
                case 11: {
                    int now = village.game.calendarEnd.now();

                    // The countdown is measured against the next level's duration, getYield(level
                    // + 1). With 300 seconds total and 120 left, elapsed is 180; elapsed is
                    // clamped to 0..300 before being scaled against 100.
                    int totalSeconds = settlement.getYield(settlement.level + 1);
                    int remainSeconds = settlement.finishTime - now;
                    progress = MathUtil.mapRange(
                            MathUtil.clamp(totalSeconds - remainSeconds, 0, totalSeconds), 
                            0, 0, 
                            totalSeconds, 
                            100);

                    advanceRoutine(this, remainSeconds);

                    int finishCount = village.game.petTable.petList.calcExpValueFor(settlement);

                    // Reached through selectNextState, the building is unconfirmed above level 0,
                    // so selectNextState here queues 11 again and, with the exp value at its
                    // limit, starts animation 3. The loop then leaves and re-enters 11, switching
                    // routine 5 off and on and resetting stepCount. The action check stops this
                    // once the actor reports action 3.
                    if (finishCount >= settlement.getOffset(settlement.level) && actor.action != 3) {
                        selectNextState();
                    }
                    if (village.isSelectable(this)) {
                        CarouselItem item = village.dialog.findItem(9);
                        if (item != null) {
                            item.setTint(TextString.ofInt(finishCount));
                        }
                    }
                    // This test uses >=, so state 12 is queued as soon as now reaches finishTime,
                    // after closing an open dialog for this task.
                    if (now >= settlement.finishTime) {
                        
                        if (village.isSelectable(this)) {
                            village.closeDialog();
                        }
                        
                        nextState = 12;
                    }
                    break;
                }
                case 14: 
                    // runIdle runs on every pass while the task stays in state 14.
                    runIdle(this);
                    break;
                case 16: 
                    // handleCancel runs on every pass in state 16, which requestCancel queues.
                    handleCancel(this);
                    break;
                    
                default:
                    break;
            }
        } while (nextState >= 0);
        
        stepCount += 1;
    }
    
    @Override
    public final void initRoutines()
    {
        MapAction first;
        MapAction actionObj;

        // Two MapActions are added, type 4 then type 2, each attached to this task, before the
        // shared attachRoutines step. routines must already exist, and attach creates it.
        first = MapAction.createByType(4);
        first.attachTo(this);
        routines.add(first);
        
        actionObj = MapAction.createByType(2);
        actionObj.attachTo(this);
        routines.add(actionObj);

        attachRoutines(this);
    }
    
    @Override
    public final void selectNextState()
    {
        SettlementNode settlementNode = (SettlementNode)building;
        
        // Confirmed with the exp value at or above getOffset(level) gives 4. Below it, no target
        // ids gives 9 and some gives 5. Unconfirmed at level 0 gives 14 once the building has an
        // id, or 1 while it has none. Unconfirmed above level 0 gives 11 and plays animation 3
        // only if the limit is already reached.
        if (settlementNode.confirmed) {
            int level = settlementNode.level;
            if (village.game.petTable.petList.calcExpValueFor(settlementNode) >= settlementNode.getOffset(level)) {
                nextState = 4;
            } else if (settlementNode.targetIds.size() == 0) {
                nextState = 9;
            } else  {
                nextState = 5;
            }
        } else {
            int level = settlementNode.level;
            if (level == 0) {
                if (settlementNode.buildingId >= 0) {
                    nextState = 14;
                } else {
                    nextState = 1;
                }
            } else {
                nextState = 11;
                
                if (village.game.petTable.petList.calcExpValueFor(settlementNode) >= settlementNode.getOffset(level)) {
                    actor.active = true;
                    actor.play(3, 0);
                } else {
                    actor.active = false;
                }
            }
        }
        
        // In init mode 1 the actor is hidden after any choice, including one that just started
        // animation 3.
        if (village.initMode == 1) {
            actor.active = false;
        }
    }
    
    public final void spawnChildren()
    {
        final SettlementNode settlement = (SettlementNode)building;
        
        // The non-null list stops later builds, and waiting for loaded tiles matters because both
        // the wander areas and the highlighters read the sprite's items.
        if ((children == null) && (entity.tiles.isLoaded())) {
            children = new ObjectList();
            
            int targetsCount = settlement.targetIds.size();
            if (targetsCount > 0) {
                for (int i = 0; i < targetsCount; i++) {
                    int petId = settlement.targetIds.get(i);
                    Pet pet;
                    if (village.initMode == 0) {
                        // Companions come from the active pet list in init mode 0 and from the
                        // guild data otherwise; ids with no match are skipped.
                        pet = village.game.petTable.petList.findActive(petId);
                    } else {
                        pet = village.game.guildData.getEntry(petId);
                    }
                    
                    if (pet != null) {
                        WanderController controller = new WanderController();
                        controller.context = this;
                        controller.actor = (SettlementNode)building;
                        controller.pathFinder = pet;
                        controller.game = GameState2.getInstance();
                        
                        controller.body = controller.game
                                .tileLayer.createBoard(pet.item.imageName, controller.game
                                .renderTarget);
                        // Each companion body starts with lifetime 6000, and maxLifetime is set
                        // equal to it.
                        controller.body.lifetime = 6000;
                        controller.body.maxLifetime = controller.body.lifetime;
                        
                        // The wander area is the sprite item at the index of the pet item's type.
                        // Its x to x+width and y to y+height spans, as timeTracker.span measures
                        // them, bound a random start offset that is added to the sprite's origin.
                        Board tempSprite = (Board) entity.items.get(pet.item.type);
                        int rightTile = tempSprite.x + tempSprite.width;
                        int bottomTile = tempSprite.y + tempSprite.height;
                        
                        int diffX = controller.game.timeTracker.span(tempSprite.x, rightTile);
                        int diffY = controller.game.timeTracker.span(tempSprite.y, bottomTile);

                        controller.posX = FastMath.randomInt(diffX);
                        controller.posY = FastMath.randomInt(diffY);

                        int placeX = controller.posX + entity.originX;
                        int placeY = controller.posY + entity.originY;
                        int placeZ = entity.baseZ;

                        // Items of type 2 are raised above the sprite's baseZ by a random amount
                        // from randomInt(30); other types sit at baseZ.
                        if (pet.item.type == 2) {
                            placeZ = FastMath.randomInt(30) + entity.baseZ;
                        }

                        controller.body.placeAt(placeX, placeY, placeZ);
                        
                        controller.targetPoint = new Point2();
                        
                        children.add(controller);
                    }
                }
            }
            
            // The first three sprite items are not highlighted
            int itemCount = entity.items.size();
            for (int i = 3; i < itemCount; i++) {
                BuildingHighlighter highlighter = new BuildingHighlighter();
                highlighter.building = this;
                // Each highlighter records its item index in offsetX, draws from the sprite's
                // tiles and takes its frame from that item's x, cast to short. With three or fewer
                // items, none are created.
                highlighter.offsetX = i;
                
                highlighter.world = GameState2.getInstance();
                highlighter.body = Board.create(entity.tiles);
                
                highlighter.offset = (Board) entity.items.get(i);
                short sourceX = (short) highlighter.offset.x;
                highlighter.body.setFrame(sourceX);
                
                children.add(highlighter);
            }
        }
    }

    @Override
    public final void requestCancel()
    {
        // State 16 runs handleCancel on every pass, and canProceed blocks taps there.
        nextState = 16;
    }

    @Override
    public final void requestRepair()
    {
        // State 18 shows animation 4 and the level-1 sprite until a tap confirms the building
        // again.
        nextState = 18;
    }
    
    @Override
    public final boolean isWaiting()
    {
        // True in state 1, which polls for a building id; isFinishing and isRepairing below match
        // states 14 and 18.
        return state == 1;
    }
    
    @Override
    public final boolean isFinishing()
    {
        return state == 14;
    }
    
    @Override
    public final boolean isRepairing()
    {
        return state == 18;
    }
    
    @Override
    public final TextString getStatusText()
    {
        TextString _text = null;
        // Status lines exist for states 4, 12 and 18; every other state returns null.
        switch (state) {
            case 4: {
                _text = TextTable.getString(1041335);
                break;
            }
            case 12: {
                _text = TextTable.getString(1041334);
                break;
            }
            case 18: {
                _text = TextTable.getString(1041329);
                break;
            }
            default: {
                break;
            }
        }
        return _text;
    }
    
    @Override
    public final TextString getTooltip()
    {
        TextString _text = null;
        // A tooltip is returned only when the building has at least one target id.
        if (((SettlementNode)building).targetIds.size() > 0) {
            GameState.getInstance();
            _text = TextLookup.getText(969233);
        }
        return _text;
    }
}
