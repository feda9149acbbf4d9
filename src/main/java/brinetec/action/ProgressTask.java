/*
 * Flies one MoveEffect per tile from topCardView's target position to each tilePanel child, one at
 * a time, starting from the last tile. Each effect carries its tile index to a VillageTask (mode
 * 24) callback. Phase 0 launches an effect after 2 ticks, and phase 1 waits 4 ticks and then
 * either loops back or moves on. Phase 2 ends the task after 2 ticks.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.battle.VillageTask;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.Point2;

public final class ProgressTask extends Event
{
    public int phase;
    public int nextPhase;
    public int tick;
    /**
     * Number of tiles already launched before the current one. It runs from 0 to total-1.
     */
    public int count;
    /**
     * Number of tiles to animate. It must be at least 1 and no more than tilePanel's child count.
     */
    public int total;
    public FragmentDrawScreen scene;

    public ProgressTask()
    {
        scene = (FragmentDrawScreen)nullScene;
    }

    @Override
    public void render(Canvas2 canvas)
    {
    }

    @Override
    public void update()
    {
        if(done)
            return;
        InputState.deactivate();
        if(nextPhase != -1)
        {
            phase = nextPhase;
            nextPhase = -1;
            tick = 0;
        }
        switch(phase)
        {
        case 0:
            if(tick > 1)
            {
                // Counts down from the end. For example, with total 4, count 0 targets index 3 and
                // count 3 targets index 0.
                int index = total - count - 1;
                SkillLevelTask task = (SkillLevelTask)scene.tilePanel.children.get(index);
                int toX = View2.screenX(task, 0) + task.width / 2;
                int toY = View2.screenY(task, 0) + task.height / 2;
                Point2 pos = scene.topCardView.getTargetPosition();
                int fromX = pos.x;
                int fromY = pos.y;
                int slotIndex = task.slot.getIndex();
                MoveEffect effect = new MoveEffect();
                effect.start(fromX, fromY, toX, toY, slotIndex, 5, 0);
                View2.addEvent(scene, effect);
                IntValue data = new IntValue();
                data.value = index;
                effect.callbackData = data;
                VillageTask handler = new VillageTask();
                handler.configure(scene, 24);
                effect.callback = handler;
                nextPhase = 1;
            }
            break;

        case 1:
            if(tick > 3)
            {
                // The last tile is launched when count equals total-1, so exactly total effects
                // are created.
                if(count >= total - 1)
                {
                    nextPhase = 2;
                } else
                {
                    nextPhase = 0;
                    count++;
                }
            }
            break;

        case 2:
            if(tick >= 2)
                done = true;
            break;
        }
        tick++;
    }
}
