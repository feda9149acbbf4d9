/*
 * Runs a building through dismantling as a small state machine. When the task is dirty and the
 * scene is idle, update() first turns an actor tap or the state's dialog into action. It then
 * loops, applying queued transitions (nextState, with -1 meaning none) and each state's work until
 * no transition is queued. Entering state 2 sends the dismantle request, charges the gold cost and
 * starts a timer. State 3 shows progress until the timer passes, state 4 plays the actor's
 * animation 5, and tapping it leads to state 5, which sends the confirmation and spawns the
 * building's spawnType. attach() must run before update().
 */
package brinetec.task;

import brinetec.building.Building;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.island.ManorTask;
import brinetec.island.ServerMessageHandler;
import brinetec.island.VillageScene;
import brinetec.requests.ServerRequests;
import brinetec.nodes.PassthroughNode;
import brinetec.pages.CarouselView;
import brinetec.text3.TextTable;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class DismantleTask extends BaseTask
{
    /**
     * Number of update() calls since the state was last entered: every transition resets it to 0
     * and each update() adds one after its transition loop, so it reads 1 after the update that
     * entered the state.
     */
    public int stepCount;
    
    
    public DismantleTask()
    {
    }
    
    
    @Override
    public final Board buildSprite(Building building)
    {
        GameState2 instance = GameState2.getInstance();
        
        Board sprite = null;
        // The sprite is chosen by the building type's count; this method also creates the marker
        // actor at posX/posY and leaves it hidden until state 4 shows it.
        sprite = instance.tileLayer.createBoard(building.type.count, instance.renderTarget);
        
        ready = false;
        actor = newMarker();
        actor.place(posX, posY, 0);
        actor.active = false;
        
        return sprite;
    }

    @Override
    public final void attach(VillageScene dst, Building building)
    {
        // Order matters: buildSprite needs building set and creates the actor the later states
        // use, and queuing state 0 makes the first update() call selectNextState, which picks
        // state 1 for a confirmed building and 3 otherwise.
        village = dst;
        this.building = building;
        routines = new ObjectList();
        entity = buildSprite(building);
        attachRoutines(this);
        nextState = 0;
    }
    
    @Override
    public final boolean canProceed()
    {
        // Only in init mode 0 with an idle scene, and never in states 2, 5, 6 and 8; every other
        // state returns true.
        if ((village.initMode == 0) && (village.isIdle())) {
            switch (state) {
                case 2:
                case 5:
                case 6:
                case 8:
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
        final PassthroughNode passthroughNode = (PassthroughNode) building;
        // dirty is cleared at the end of this block even when canProceed() fails, so a tap that
        // comes while the scene is busy is not kept for a later update.
        if (dirty) {
            if (canProceed()) {
                if ((actor != null) && (actor.active)) {
                    // Centering happens whenever the actor is visible, even during a drag; only
                    // the move to state 5 waits until no drag is in progress.
                    village.centerOn(this);
                    
                    if (!InputState.isDragged()) {
                        switch (actor.action) {
                            // Tapping an actor playing animation 5 moves to the confirm state 5.
                            case 5:
                                nextState = 5;
                                break;
                            default:
                                break;
                        }
                    }
                }
                
                // The dialog and open() are considered only when the tap did not already queue a
                // transition.
                if (nextState < 0) {
                    PassthroughNode dialogNode = (PassthroughNode)building;
                    switch (state) {
                        case 1: {
                            // Nothing opens while the scene already shows a dialog. The single
                            // button has value 6, and the two ManorTasks are set up with 13 as the
                            // primary action and 9 as the secondary.
                            if (village.dialog == null) {
                                ObjectList buttons = new ObjectList();
                                IntValue button = new IntValue();
                                button.value = 6;
                                buttons.add(button);

                                ManorTask secondaryAction = new ManorTask();
                                secondaryAction.setup(village, 9);
                                
                                ManorTask primaryAction = new ManorTask();
                                primaryAction.setup(village, 13);
                                
                                village.dialog = new CarouselView();
                                
                                int screenX = village.camera.toScreenX(posX);

                                int screenY = village.camera.toScreenY(posY);
                                
                                int typeId = dialogNode.type.count;
                                TextString title = village.game.buildingNameTable.getString(typeId);

                                // placeholder0 in the template is replaced by the type's goldCost
                                // and placeholder1 by its spawnType, each written as a number;
                                // goldCost 50 puts "50" where placeholder0 was.
                                TextString template = TextTable.getString(1041331);
                                TextString costText = TextString.ofInt(dialogNode.type.goldCost);

                                TextString labelText = TextString.ofInt(dialogNode.type.spawnType);
                                
                                TextString message = template.replaceAll(
                                        village.game.placeholder0, 
                                        costText).replaceAll(
                                        village.game.placeholder1, 
                                        labelText);

                                // The dialog is anchored at the task's map position, converted to
                                // screen coordinates by the camera.
                                village.dialog.open(title, message, buttons, screenX, screenY, primaryAction, secondaryAction, true, true);
                                
                                village.firstFrame = false;
                                break;
                            }
                            
                            break;
                        }
                        case 3: {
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
        
        // Each pass first applies a queued transition: the old state's exit step, the switch,
        // clearing nextState and stepCount, then the new state's entry step. The per-state work
        // below may queue another, so several states can pass in one update().
        do {
            if (nextState != -1) {
                switch (state) {
                    // Leaving state 3 turns off routine 5, which its entry step turned on.
                    case 3:
                        toggleRoutine(this, 5, false);
                        break;
                    default:
                        break;
                }
                state = nextState;
                nextState = -1;
                stepCount = 0;
                switch (state) {
                    case 0:  {
                        selectNextState();
                        break;
                    }
                    case 1: {
                        // An unconfirmed building moves straight to state 3 by assigning state, so
                        // state 3's entry step (turning routine 5 on) does not run on this path.
                        if (!passthroughNode.confirmed) {
                            state = 3;
                        }
                        break;
                    }
                    case 2: {
                        // Entering state 2 deactivates the building, records 2 in lastState and
                        // hides the actor before the request is sent.
                        building.active = false;
                        
                        lastState = state;
                        
                        if (actor != null) {
                            actor.active = false;
                        }
                        
                        ServerMessageHandler handler = new ServerMessageHandler();
                        handler.island = village;
                        ServerRequests requests = village.game.mapNodes.serverRequests;
                        GameState2 instance = GameState2.getInstance();
                        TextString module = new TextString("manorcp");
                        TextString section = new TextString("layout");
                        TextString action = new TextString("dismantle");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key.setText("id");
                        // Parameters are the building id, bType as the type's kind plus one (kind
                        // 0 is sent as 1), the current calendar time as opdate and c set to 1.
                        // They go to the GameState server host with code 1082 and a handler bound
                        // to this village.
                        params.put(key, passthroughNode.buildingId);
                        key.setText("bType");
                        params.put(key, passthroughNode.type.kind + 1);
                        int now = instance.calendarEnd.now();
                        key.setText("opdate");
                        params.put(key, now);
                        key.setText("c");
                        params.put(key, 1);
                        GameState2 session = GameState2.getInstance();
                        instance.mapNodes.request(GameState.getInstance().serverHost, module, section, action, 1082, params, true, true, false, handler);

                        // The cost is charged by adding its negative: goldCost 50 adds -50.
                        int costChange = 0 - passthroughNode.type.goldCost;
                        village.game.addCurrency(costChange);
                        
                        // Clearing confirmed makes the selectNextState call below queue state 3,
                        // so the countdown starts in this same update().
                        passthroughNode.confirmed = false;
                        
                        int level = passthroughNode.level;

                        // The countdown lasts getYield(level) seconds from now: a yield of 120
                        // with now at 1000 sets finishTime to 1120.
                        int finishSeconds = passthroughNode.getYield(level);
                        passthroughNode.finishTime = village.game.calendarEnd.now();
                        passthroughNode.finishTime = finishSeconds + passthroughNode.finishTime;

                        selectNextState();
                        break;
                    }
                    case 3: {
                        toggleRoutine(this, 5, true);
                        break;
                    }
                    case 4: {
                        actor.active = true;
                        actor.play(5, 0);
                        break;
                    }
                    case 5: {
                        // Entering state 5 marks the building confirmed, spawns its spawnType at
                        // the task's position and sets the state tracker to 3. It then sends
                        // dismantleconfirm with code 1083, carrying only id, opdate and c.
                        lastState = state;

                        passthroughNode.confirmed = true;
                        int spawnType = passthroughNode.type.spawnType;
                        village.spawnBuildings(2, spawnType, posX, posY, 0, village, 6);

                        village.game.stateTracker.setState(3);

                        ServerMessageHandler handler = new ServerMessageHandler();
                        handler.island = village;
                        ServerRequests requests = village.game.mapNodes.serverRequests;
                        GameState2 instance = GameState2.getInstance();
                        TextString module = new TextString("manorcp");
                        TextString section = new TextString("layout");
                        TextString action = new TextString("dismantleconfirm");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key.setText("id");
                        params.put(key, passthroughNode.buildingId);
                        int now = instance.calendarEnd.now();
                        key.setText("opdate");
                        params.put(key, now);
                        key.setText("c");
                        params.put(key, 1);
                        GameState2 session = GameState2.getInstance();
                        instance.mapNodes.request(GameState.getInstance().serverHost, module, section, action, 1083, params, true, true, false, handler);

                        // State 8 is queued next, which hides the actor, and the village's own
                        // nextState is set to 1.
                        nextState = 8;
                        village.nextState = 1;

                        break;
                    }
                    case 8: {
                        actor.active = false;
                        break;
                    }
                    default:
                        break;
                }
            }
            
            switch (state) {
                case 3: {
                    // Progress is the elapsed part of the countdown scaled against 100. With 120
                    // seconds total and 30 left, elapsed is 90. Past the finish, remain is
                    // negative and elapsed clamps to 120; if finishTime is more than total seconds
                    // away, elapsed clamps to 0.
                    int now = village.game.calendarEnd.now();
                    int level = passthroughNode.level;
                    int totalSeconds = passthroughNode.getYield(level);
                    int remainSeconds = passthroughNode.finishTime - now;
                    progress = MathUtil.mapRange(
                            MathUtil.clamp(totalSeconds - remainSeconds, 0, totalSeconds), 
                            0, 0, 
                            totalSeconds, 
                            100);
                    // The remaining seconds passed here go negative once finishTime has passed.
                    advanceRoutine(this, remainSeconds);
                    
                    // The test is strict, so state 4 is queued on the first update after now
                    // exceeds finishTime; an open dialog for this task is closed first.
                    if (now > passthroughNode.finishTime) {
                        if (village.isSelectable(this)) {
                            village.closeDialog();
                        }
                        nextState = 4;
                    }
                    break;
                }
                case 6: {
                    // State 6 waits until the building has an id of 0 or more, then queues state
                    // 1.
                    if (passthroughNode.buildingId >= 0) {
                        nextState = 1;
                    }
                    break;
                }
                case 8: {
                    // handleCancel runs on every pass while the task stays in state 8.
                    handleCancel(this);
                    break;
                }
                         
                default:
                    break;
            }
        } while (nextState >= 0);
        
        stepCount += 1;
    }
    
    @Override
    public final void initRoutines()
    {
        attachRoutines(this);
    }
    
    @Override
    public final void selectNextState()
    {
        // A confirmed building goes to state 1, where its dialog can open; any other goes to state
        // 3 and its countdown. In init mode 1 the actor is hidden whichever state is chosen.
        if (((PassthroughNode)building).confirmed) {
            nextState = 1;
        } else {
            nextState = 3;
        }
        
        if (village.initMode == 1) {
            actor.active = false;
        }
    }

    @Override
    public final void requestCancel()
    {
    }

    @Override
    public final void requestRepair()
    {
    }
    
    @Override
    public final boolean isWaiting()
    {
        // True only in state 6, the state that polls for a building id.
        return state == 6;
    }
    
    @Override
    public final boolean isFinishing()
    {
        return false;
    }
    
    @Override
    public final boolean isRepairing()
    {
        return false;
    }
    
    @Override
    public final TextString getStatusText()
    {
        // Only state 4 has a status line; every other state returns null.
        TextString _text = null;
        switch (state) {
            case 4: {
                _text = TextTable.getString(1041324);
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
        return null;
    }
}
