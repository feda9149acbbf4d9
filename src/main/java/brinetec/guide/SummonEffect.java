/*
 * Steps that centre the farm view on a fixed point, highlight the sky door item, then highlight a
 * slot on the door world screen until that screen shows a popup. Each update turns pendingState
 * into state and runs the entry action, then polls the scene for the next step. computeEffectRect
 * gives the current highlight to both draw and the input gate, which lets input through only
 * inside it. Reaching step 4 asks the parent to finish the effect on the following update.
 */
package brinetec.guide;

import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.screen5.DoorWorldScreen;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class SummonEffect extends View2
{
    public Listener callback;
    public int summonIndex;
    /**
     * Updates since the current step was entered; reset on each step change.
     */
    public int timer;
    public boolean mouseActive;
    public GameState2 game = (GameState2)nullElement;
    public int delayTicks;

    // Highlighted area for the current step, or null when nothing is highlighted.
    private Rect computeEffectRect()
    {
        Rect result = null;
        // There is no highlight while a change is pending, so input is swallowed on the tick that
        // requests one.
        if (pendingState < 0)
        {
            if (!closed)
            {
                if (!game.farmLayer.isFinished())
                {
                    if (!View2.isDone(game.dialogLayer))
                    {
                        switch (state)
                        {
                            case 1:
                                // Step 1 uses the bounds of the farm view's sky door item; with no
                                // farm view there is no highlight.
                                VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                                if (farm != null)
                                {
                                    result = farm.skyDoorItem.computeBounds();
                                }
                                break;
                            case 2:
                                // The door world screen is looked up by the id from
                                // createScreenId; steps 2 and 3 mark its slots 0 and 1.
                                TextString screenName = DoorWorldScreen.createScreenId();
                                result = Scene.getRect(game.dialogLayer, screenName, 0);
                                break;
                            case 3:
                                screenName = DoorWorldScreen.createScreenId();
                                result = Scene.getRect(game.dialogLayer, screenName, 1);
                                break;
                            default:
                                result = null;
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public SummonEffect()
    {
        enabled = true;
        game = GameState2.getInstance();
        // pendingState 0 makes the first update enter step 0.
        pendingState = 0;
        delayTicks = 3019;
    }

    @Override
    public final Rect findRectAt(int idx)
    {
        return null;
    }

    @Override
    public final View2 findChildEffect(TextString name, boolean recursive)
    {
        return null;
    }

    @Override
    public final void releaseCallback()
    {
        if (callback != null)
        {
            callback.onFinished(null);
        }
    }

    @Override
    public final void draw(Canvas2 g)
    {
        Rect rect = computeEffectRect();
        // Nothing is drawn in steps 0 and 4 or while a change is pending.
        if (rect != null)
        {
            int alpha = Canvas2.computeAlpha(this.alpha, parentAlpha);
            game.missionState.drawCentered(g, rect.x, rect.y, rect.width, rect.height, alpha);
        }
    }

    @Override
    public final void attachListener(Event msg)
    {
        View2.queueEvent(this, msg);
    }

    @Override
    public final void update()
    {
        View2.tick(this);
        // A pending step becomes current once per tick, so transitions set below run on the next
        // update.
        if (pendingState >= 0)
        {
            state = pendingState;
            pendingState = -1;
            timer = 0;
            switch (state)
            {
                case 0:
                    VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    // Entering step 0 centres the farm view on the fixed point 16, -7.
                    farm.focusOn(16, -7);
                    break;
            }
        }
        switch (state)
        {
            case 0:
                // The check first passes on the fourth update in the step, and only once the farm
                // layer has no children. While children remain, resetCaches runs once, on the
                // thirty-first update.
                if (timer > 2)
                {
                    if (game.farmLayer.children.size() <= 0)
                    {
                        pendingState = 1;
                    }
                    else
                    {
                        if (timer == 30)
                        {
                            game.resetCaches();
                        }
                    }
                }
                break;
            case 1:
                TextString screenName = DoorWorldScreen.createScreenId();
                DoorWorldScreen screen = (DoorWorldScreen)Scene.findView(game.dialogLayer, screenName, true);
                // Step 1 waits until the door world screen exists and is in state 4.
                if (screen != null &&
                        screen.state == 4)
                {
                    pendingState = 2;
                }
                break;
            case 2:
                screenName = DoorWorldScreen.createScreenId();
                screen = (DoorWorldScreen)Scene.findView(game.dialogLayer, screenName, true);
                // A popup on the door world screen jumps straight to step 4, which finishes the
                // guide on the following update.
                if (screen != null &&
                        screen.popup != null)
                {
                    pendingState = 4;
                }
                break;
            case 3:
                screenName = DoorWorldScreen.createScreenId();
                screen = (DoorWorldScreen)Scene.findView(game.dialogLayer, screenName, true);
                if (screen == null)
                {
                    pendingState = 4;
                }
                break;
            case 4:
                // Step 4 has no highlight, so input is swallowed on the tick that finishes.
                parent.finish(this, null);
                break;
        }
        // timer is raised after the step checks, so it reads 0 during the first update of each
        // step.
        timer++;
        // The highlight is computed again after the step checks; a change requested above makes it
        // null and swallows this tick's input.
        Rect rect = computeEffectRect();
        if (rect != null)
        {
            // Any press arms mouseActive; the containment test disarms it when the pointer is
            // outside the highlight.
            if (InputState.isPressed(134217728))
            {
                mouseActive = true;
            }
            if (mouseActive)
            {
                int mx = InputState.getCurX();
                int my = InputState.getCurY();
                if (!Rect.contains(rect.x, rect.y, rect.width, rect.height, mx, my))
                {
                    mouseActive = false;
                }
                else if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728)))
                {
                    // Returning here skips deactivate, so this input reaches the scene; any drag
                    // is swallowed.
                    return;
                }
            }
        }
        // Input outside the highlighted area is swallowed.
        InputState.deactivate();
    }

    @Override
    public final boolean isFinished()
    {
        return View2.isDone(this);
    }
}
