/*
 * Shows a skill's tile image at the screen centre and then moves it onto that skill's drawPanel
 * cell. Until the image resource has loaded, each update only polls for it. After that, phase 0
 * fades the tint in over about 10 ticks, and phase 1 moves the image linearly over steps ticks to
 * the cell centre and ends the task. start stores the skill id, loads the image and runs one
 * update.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.graphics.Board;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillInfoTask;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class ScaleFadeTask extends Event
{

    public FragmentDrawScreen scene;
    public Board view;
    /**
     * The skill id. The matching drawPanel child index is this id minus 9501.
     */
    public int targetIndex;
    public boolean started;
    public int startX;
    public int startY;
    public int centerX;
    public int centerY;
    public int targetX;
    public int targetY;
    public int steps;
    public int tick;
    public boolean looping;
    public int phase;
    public int nextPhase;

    public ScaleFadeTask()
    {
        scene = (FragmentDrawScreen)nullScene;
        view = null;
    }

    @Override
    public void render(Canvas2 canvas)
    {
        if(started)
            view.draw(canvas, 0, 0);
    }

    @Override
    public void update()
    {
        if(done)
            return;
        InputState.deactivate();
        // Loading and animating never happen on the same update. The update that sees the resource
        // loaded only sets started, and phase 0 begins on the next one.
        if(started)
        {
            if(nextPhase != -1)
            {
                phase = nextPhase;
                nextPhase = -1;
                tick = 0;
                switch(phase)
                {
                case 0:
                    // Phase 0 entry plays the view and puts it at the screen centre.
                    view.play(startX, startY);
                    view.setPosition(centerX, centerY);
                    break;
                case 1:
                {
                    // Measured once, on entering phase 1, so later layout changes do not move the
                    // target. The id must map to an existing drawPanel child.
                    SkillInfoTask targetSlot = (SkillInfoTask)scene.drawPanel.children.get(targetIndex - 9501);
                    targetX = View2.screenX(targetSlot, 0);
                    targetX += targetSlot.width / 2;
                    targetY = View2.screenY(targetSlot, 0);
                    targetY += targetSlot.height / 2;
                    break;
                }
                }
            }
            switch(phase)
            {
            case 0:
                if(tick > 10)
                {
                    nextPhase = 1;
                } else
                {
                    // Alpha rises from 0 at tick 0 to 255 at tick 10. Tick 11 switches to phase 1.
                    int alpha = MathUtil.lerp(tick, 0, 0, 10, 255);
                    view.tint = Canvas2.applyAlpha(view.tint, alpha);
                }
                break;
            case 1:
                // Moves in a straight line from the centre at tick 0 to the target at tick steps.
                // With steps 10, tick 5 is halfway.
                int x = MathUtil.lerp(tick, 0, centerX, steps, targetX);
                int y = MathUtil.lerp(tick, 0, centerY, steps, targetY);
                view.setPosition(x, y);
                if(looping)
                {
                    // keep the rotation within one full turn
                    view.rotation += 100000;
                    // Keeps the rotation in the range 0 to 3600000 after each step of 100000.
                    if(view.rotation >= 3600000)
                    {
                        view.rotation -= 3600000;
                    } else
                    if(view.rotation < 0)
                    {
                        view.rotation += 3600000;
                    }
                }
                // Ends on the update where tick equals steps, once the view has been placed on the
                // target.
                if(tick == steps)
                    done = true;
                break;
            }
            tick++;
        } else
        if(view.resource.isLoaded())
        {
            started = true;
        }
    }

    public void start(FragmentDrawScreen scene, int index)
    {
        this.scene = scene;
        targetIndex = index;
        startX = 0;
        startY = 0;
        centerX = scene.width / 2;
        centerY = scene.height / 2;
        TextString tileName = new TextString("xunskill").appendInt(index);
        view = scene.gameState.tileLayer.getDesc(tileName, null);
        steps = 10;
        tick = 0;
        update();
    }
}
