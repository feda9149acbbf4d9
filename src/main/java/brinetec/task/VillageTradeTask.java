/*
 * Drives a building task on the village scene as a small state machine. attach stores the scene
 * and building, creates a session entity and registers the task; selectNextState queues state 1
 * and requestCancel queues state 4. update first handles a dirty pass, which can centre the camera
 * on the task and, in state 0, open the building's dialog if none is open; then it applies a
 * queued nextState, keeping flag 11 on while in state 1; then in state 1 it moves back to 0 once
 * the building has an id, and in state 4 it releases the task.
 */
package brinetec.task;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.island.ManorTask;
import brinetec.island.VillageScene;
import brinetec.pages.CarouselView;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VillageTradeTask extends BaseTask
{
    @Override
    public final Board buildSprite(Building building)
    {
        GameState2 gameState = GameState2.getInstance();
        Board board = gameState.tileLayer.createBoard(building.type.count, gameState.renderTarget);
        // The task is marked not ready whenever a new board is built.
        ready = false;
        return board;
    }

    @Override
    public final void attach(VillageScene scene, Building building)
    {
        this.scene = scene;
        this.building = building;
        queue = new ObjectList();
        entity = createSession(building);
        BaseTask.register(this);
    }

    @Override
    public final boolean canProceed()
    {
        // States 1 and 3 block progress even when the scene is idle.
        return scene.isIdle() && state != 1 && state != 3;
    }

    @Override
    public final void update()
    {
        // notInit is 0 only when the scene's initMode is 1, which skips the dirty work below.
        int notInit = scene.initMode == 1 ? 0 : 1;
        if (dirty)
        {
            if (canRun() && notInit != 0)
            {
                if (currentBoard != null && currentBoard.visible)
                {
                    scene.centerOn(this);
                    if (!InputState.isDragged())
                    {
                        short delay = (short) currentBoard.delay;
                    }
                }
                // The dialog is considered only with no transition queued and the task in state 0.
                if (nextState < 0)
                {
                    switch (state)
                    {
                        case 0:
                        {
                            // Open the building dialog once, positioned at the session's screen origin
                            if (scene.dialog == null)
                            {
                                ObjectList list = new ObjectList();
                                IntValue value = new IntValue();
                                value.value = 8;
                                list.add(value);
                                ManorTask task9 = new ManorTask();
                                task9.setup(scene, 9);
                                ManorTask task13 = new ManorTask();
                                task13.setup(scene, 13);
                                scene.dialog = new CarouselView();
                                int screenX = scene.camera.toScreenX(entity.originX);
                                int screenY = scene.camera.toScreenY(entity.originY);
                                int typeId = building.type.count;
                                TextString name = scene.game.buildingNameTable.getName(typeId);
                                TextString desc = new TextString();
                                scene.dialog.open(name, desc, list, screenX, screenY, task13, task9, true, true);
                                scene.firstFrame = false;
                            }
                        }
                    }
                }
            }
            // Cleared whether or not the work ran, so each dirty marking is handled by a single
            // update.
            dirty = false;
        }
        if (nextState != -1)
        {
            // The exit action for the old state runs before the assignment, so flag 11 is cleared
            // on leaving 1 and set on entering it; a 1 to 1 transition clears then sets it.
            switch (state)
            {
                case 1:
                    BaseTask.setFlag(this, 11, false);
                    break;
            }
            state = nextState;
            nextState = -1;
            switch (state)
            {
                case 1:
                    BaseTask.setFlag(this, 11, true);
                    break;
            }
        }
        switch (state)
        {
            case 1:
            {
                // A negative buildingId keeps the task waiting in state 1; once it is
                // non-negative, state 0 is queued and kind-40 groups are cleared, and the next
                // update leaves state 1 so this runs once.
                if (building.buildingId >= 0)
                {
                    nextState = 0;
                    scene.game.missionState.clearKind40Groups();
                }
                break;
            }
            case 4:
                BaseTask.release(this);
                break;
        }
    }

    @Override
    public final void initRoutines()
    {
        BaseTask.register(this);
    }

    @Override
    public final void selectNextState()
    {
        nextState = 1;
    }

    @Override
    public final boolean keepsRunning()
    {
        // With initMode 0 the task keeps running only while the friend list is ready.
        if (scene.initMode == 0)
        {
            return scene.game.friendList.ready;
        }
        return true;
    }

    @Override
    public final TextString getTooltip()
    {
        return null;
    }

    @Override
    public final void requestCancel()
    {
        nextState = 4;
    }

    @Override
    public final void requestRepair()
    {

    }

    @Override
    public final boolean isWaiting()
    {
        return state == 1;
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
        return null;
    }
}
