/*
 * Steps that centre the farm view on tile tileX, tileY and highlight the building there with an
 * enlarged box, then highlight entry 6 of the pop menu until that menu closes. The guide ends at
 * once unless a task in state 1 sits at the tile. Each update turns pendingState into state and
 * runs the entry action, then polls for the next step. computeEffectRect feeds both draw and the
 * input gate, which lets input through only inside the highlight.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.task.BaseTask;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class TargetMarkEffect extends View2
{
    public GameState2 game = (GameState2)nullElement;
    public Listener callback;
    /**
     * Updates since the current step was entered; reset on each step change.
     */
    public int timer;
    public boolean mouseActive;
    /**
     * Target tile, read when step 0 is entered on the first update, so tileX and tileY must be set
     * before then.
     */
    public int tileX;
    public int tileY;

    // Highlighted area for the current step, or null when nothing is highlighted.
    private Rect computeEffectRect()
    {
        Rect result = null;
        // There is no highlight while a change is pending, so input is swallowed on that tick.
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
                                // Step 1 doubles the building's farm-view rect around its centre:
                                // x 100, y 50, 40 by 20 becomes x 80, y 40, 80 by 40, still
                                // centred on 120, 60.
                                Building building = game.buildingState.getBuildingAt(tileX, tileY);
                                if (building != null)
                                {
                                    Rect r = Scene.getRect(game.dialogLayer, game.farmWorldViewName, building.buildingId);
                                    r.x -= r.width / 2;
                                    r.y -= r.height / 2;
                                    r.width *= 2;
                                    r.height *= 2;
                                    result = r;
                                }
                                break;
                            case 2:
                                // Step 2 marks entry 6 of the pop menu.
                                result = Scene.getRect(game.farmLayer, game.popMenuName, 6);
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

    public TargetMarkEffect()
    {
        enabled = true;
        game = GameState2.getInstance();
        // pendingState 0 makes the first update enter step 0.
        pendingState = 0;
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
        // Nothing is drawn in step 0 or while a change is pending.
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
                    // Entering step 0 centres the view on the tile, then ends the guide unless
                    // getBuildingAtOrParent finds a task there in state 1.
                    farm.focusOn(tileX, tileY);
                    BaseTask task = farm.getBuildingAtOrParent(tileX, tileY);
                    if (task == null)
                    {
                        parent.finish(this, null);
                    }
                    else
                    {
                        if (task.state != 1)
                        {
                            parent.finish(this, null);
                        }
                    }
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
                // Any pop menu appearing moves on to step 2.
                if (game.farmLayer.findChildEffect(game.popMenuName, true) != null)
                {
                    pendingState = 2;
                }
                break;
            case 2:
                // The guide ends when the pop menu closes.
                if (game.farmLayer.findChildEffect(game.popMenuName, true) == null)
                {
                    parent.finish(this, null);
                }
                break;
        }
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
                    // Returning here skips deactivate, so input passes only undragged, inside the
                    // highlight, and with the mask reported released or held.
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
