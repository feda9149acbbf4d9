/*
 * Runs a chain of steps that each highlight one spot and let pointer input reach the scene only
 * inside it. The chain goes from a building on the farm view, through its pop menu, into the
 * habitat sub screen. At the start of a tick, update turns pendingState into state and runs that
 * step's entry action, then polls the scene to pick the next step. computeEffectRect supplies the
 * current highlight to both draw and the input gate. In steps 3 and 4, draw also slides a sprite
 * between two slots, using fixed-point steps that computeEffectRect works out once.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.manor.ManorScreen;
import brinetec.nodes.SettlementNode;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class AimedShotEffect extends View2
{
    public GameState2 game = (GameState2)nullElement;
    public Listener callback;
    /**
     * Updates since the current step was entered; reset to 0 on each step change and raised once
     * at the end of every update.
     */
    public int timer;
    /**
     * Set by a press while a highlight exists and cleared when the pointer leaves it; input can
     * pass only while it is set.
     */
    public boolean mouseActive;
    /**
     * Draw calls in one slide of the sprite from startRect towards endRect.
     */
    public int cycleLength;
    /**
     * Draw calls left in the current slide, counting down to 0 and then restarting at cycleLength;
     * -1 means the steps have not been worked out yet.
     */
    public int fadeDuration;
    /**
     * Slot the sprite slides from, refreshed on each step-3 lookup; in step 4 the last step-3
     * values keep being used.
     */
    public Rect startRect;
    public Rect endRect;
    /**
     * Movement per draw call in 1/64 pixel units along each axis.
     */
    public int stepX;
    public int stepY;
    /**
     * Building type to guide to, matched by findByType and by building.type.count; it is read on
     * entry to step 0, so it must be set before the first update.
     */
    public int targetIndex;

    // Highlighted area for the current step, or null when nothing is highlighted.
    private Rect computeEffectRect()
    {
        Rect result = null;
        // There is no highlight while a step change is pending, so all input is swallowed on any
        // tick that requests one.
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
                                // Step 1 marks the farm-view slot of the building found for
                                // targetIndex; without such a building there is no highlight.
                                Building building = game.buildingState.findByType(targetIndex);
                                if (building != null)
                                {
                                    result = Scene.getRect(game.dialogLayer, game.farmWorldViewName, building.buildingId);
                                }
                                break;
                            case 2:
                                result = Scene.getRect(game.farmLayer, game.popMenuName, 13);
                                break;
                            case 3:
                                result = Scene.getRect(game.dialogLayer, game.habitatSubScreenName, 2000);
                                // startRect is stored on every step-3 call, so it follows the slot
                                // if it moves.
                                startRect = result;
                                if (result != null)
                                {
                                    endRect = Scene.getRect(game.dialogLayer, game.habitatSubScreenName, 33);
                                    // endRect is recentred at startRect's size. With a start width
                                    // of 80 and an end slot at x 200 with width 40, x becomes 180
                                    // and width 80, so the centre stays at 220.
                                    endRect.x -= (startRect.width - endRect.width) / 2;
                                    endRect.y -= (startRect.height - endRect.height) / 2;
                                    endRect.width = startRect.width;
                                    endRect.height = startRect.height;
                                    // The steps are computed only while fadeDuration is still -1,
                                    // so later moves of either slot do not change the speed.
                                    if (fadeDuration == -1)
                                    {
                                        fadeDuration = cycleLength;
                                        // The distance is shifted left 6 bits before dividing to
                                        // keep 1/64 precision: a 64-pixel gap over 30 calls gives
                                        // 4096 / 30 = 136.
                                        stepX = (endRect.x - startRect.x << 6) / fadeDuration;
                                        stepY = (endRect.y - startRect.y << 6) / fadeDuration;
                                    }
                                }
                                break;
                            case 4:
                                result = Scene.getRect(game.dialogLayer, game.habitatSubScreenName, 33);
                                break;
                            case 5:
                                // Step 5 marks rectangle 10 of the dialog layer's root layer.
                                result = game.dialogLayer.rootLayer.getRect(10);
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

    public AimedShotEffect()
    {
        enabled = true;
        game = GameState2.getInstance();
        // pendingState 0 makes the first update enter step 0, and fadeDuration -1 marks the slide
        // steps as not yet computed.
        pendingState = 0;
        fadeDuration = -1;
        cycleLength = 30;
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
        // This runs first even in steps 3 and 4, because it fills startRect, endRect and the steps
        // that the slide below reads.
        Rect rect = computeEffectRect();
        switch (state)
        {
            case 3:
            case 4:
                // If either slot is missing, control falls through to the plain highlight of the
                // default case.
                if (startRect != null && endRect != null)
                {
                    // Positions are interpolated in 1/64 steps from startRect towards endRect.
                    int curX = startRect.x * 64 + (cycleLength - fadeDuration) * stepX >> 6;
                    // Each whole sum is shifted, since + binds tighter than >>. From x 100 with
                    // step 136, fadeDuration 30 gives 6400 >> 6 = 100, and fadeDuration 0 gives
                    // 10480 >> 6 = 163, one short of 164 because the shift rounds down.
                    int curY = startRect.y * 64 + (cycleLength - fadeDuration) * stepY >> 6;
                    Rect myRect = new Rect();
                    myRect.x = curX;
                    myRect.y = curY;
                    myRect.width = startRect.width;
                    myRect.height = startRect.height;
                    // Counting down once per draw and wrapping from 0 back to cycleLength repeats
                    // the slide over 31 positions, from 0 to 30 steps.
                    if (fadeDuration > 0)
                    {
                        fadeDuration--;
                    }
                    else
                    {
                        fadeDuration = cycleLength;
                    }
                    int alpha = Canvas2.computeAlpha(this.alpha, parentAlpha);
                    // The alpha of this view combined with its parent's is written into the shared
                    // atlas before drawing.
                    game.missionState.atlas.alphaB = alpha;
                    // configure(4, 0) applies only around this one sprite, centred on the moving
                    // rectangle, and is set back to (0, 0) right after.
                    game.missionState.atlas.configure(4, 0);
                    int spriteX = myRect.x + myRect.width / 2;
                    int spriteY = myRect.y + myRect.height / 2;
                    game.missionState.atlas.draw(g, spriteX, spriteY);
                    game.missionState.atlas.configure(0, 0);
                    // The break sits inside the if, so only a drawn sprite skips the default
                    // highlight.
                    break;
                }
            default:
                if (rect != null)
                {
                    int alpha = Canvas2.computeAlpha(this.alpha, parentAlpha);
                    game.missionState.drawCentered(g, rect.x, rect.y, rect.width, rect.height, alpha);
                }
                break;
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
        // A pending step becomes current here, once per tick, so every transition set below takes
        // effect on the next update, where its entry action runs.
        if (pendingState >= 0)
        {
            state = pendingState;
            pendingState = -1;
            timer = 0;
            switch (state)
            {
                case 0:
                    // Entering step 0, including each return from steps 1 and 2, centres the farm
                    // view on the target building. The guide stays only if the building exists and
                    // its targetIds is empty; otherwise the parent is asked to finish it at once.
                    SettlementNode building = (SettlementNode)game.buildingState.findByType(targetIndex);
                    if (building != null)
                    {
                        VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                        farm.focusOn(building.x, building.y);
                        if (building.targetIds.size() <= 0)
                        {
                            break;
                        }
                    }
                    parent.finish(this, null);
                    break;
            }
        }
        switch (state)
        {
            case 0:
                // The check first passes on the fourth update after entry (timer 3), and only once
                // the farm layer has no children. While children remain, resetCaches runs once, on
                // the thirty-first update.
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
            {
                // Once a pop menu appears, the building under its centre decides: a type.count
                // equal to targetIndex moves to step 2, and anything else goes back to step 0 to
                // refocus.
                View2 popMenu = game.farmLayer.findChildEffect(game.popMenuName, true);
                if (popMenu != null)
                {
                    VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    int popX = popMenu.x + popMenu.width / 2;
                    int popY = popMenu.y + popMenu.height / 2;
                    Building building = farm.getBuildingDataAt(popX, popY);
                    if (building == null)
                    {
                        pendingState = 0;
                    }
                    else if (building.type.count == targetIndex)
                    {
                        pendingState = 2;
                    }
                    else
                    {
                        pendingState = 0;
                    }
                }
                break;
            }
            case 2:
            {
                // An open habitat sub screen moves to step 3. Until then, a pop menu over a
                // different building sends the guide back to step 0; a missing farm view or
                // building keeps step 2.
                if (Scene.findView(game.dialogLayer, game.habitatSubScreenName, true) != null)
                {
                    pendingState = 3;
                }
                else
                {
                    View2 popMenu = game.farmLayer.findChildEffect(game.popMenuName, true);
                    if (popMenu != null)
                    {
                        VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                        if (farm != null)
                        {
                            int popX = popMenu.x + popMenu.width / 2;
                            int popY = popMenu.y + popMenu.height / 2;
                            Building building = farm.getBuildingDataAt(popX, popY);
                            if (building != null && building.type.count != targetIndex)
                            {
                                pendingState = 0;
                            }
                        }
                    }
                }
                break;
            }
            case 3:
            {
                ManorScreen manorScreen = (ManorScreen)Scene.findView(game.dialogLayer, game.habitatSubScreenName, true);
                // A click clears the selector before it is tested below, so a click tick never
                // moves to step 4.
                if (InputState.isClicked())
                {
                    InputState.deactivate();
                    game.mainSceneLayer.selector = null;
                }
                Rect rect3 = computeEffectRect();
                if (rect3 != null)
                {
                    // A press outside the highlighted slot is swallowed straight away.
                    if (InputState.isPressed(134217728) &&
                            !InputState.hitsBase(rect3.x, rect3.y, rect3.width, rect3.height))
                    {
                        InputState.deactivate();
                    }
                    if (game.mainSceneLayer.selector != null)
                    {
                        pendingState = 4;
                    }
                }
                // This is checked last, so a non-empty targetIds on the manor wins over the move
                // to step 4.
                if (manorScreen.manor.targetIds.size() > 0)
                {
                    pendingState = 5;
                }
                break;
            }
            case 4:
            {
                ManorScreen manorScreen = (ManorScreen)Scene.findView(game.dialogLayer, game.habitatSubScreenName, true);
                if (InputState.isClicked())
                {
                    InputState.deactivate();
                    game.mainSceneLayer.selector = null;
                }
                // Once the selector is cleared, the guide goes to step 5 if the manor has targets;
                // otherwise it returns to step 3 to show the slide again.
                if (game.mainSceneLayer.selector == null)
                {
                    if (manorScreen.manor.targetIds.size() > 0)
                    {
                        pendingState = 5;
                    }
                    else
                    {
                        pendingState = 3;
                    }
                }
                break;
            }
            case 5:
                // Step 5 ends the guide once the habitat sub screen has closed.
                if (Scene.findView(game.dialogLayer, game.habitatSubScreenName, true) == null)
                {
                    parent.finish(this, null);
                }
                break;
        }
        // timer is raised after the step checks, so it is 0 during the first update of each step.
        timer++;
        // The highlight is computed again after the step checks; a change requested above makes it
        // null, which swallows this tick's input.
        Rect rect = computeEffectRect();
        if (rect != null)
        {
            // Any press arms mouseActive; the containment test below disarms it when the pointer
            // is outside the highlight.
            if (InputState.isPressed(134217728))
            {
                mouseActive = true;
            }
            if (mouseActive)
            {
                // In steps 3 and 4, an armed drag passes through wherever the pointer is; in other
                // steps a drag is swallowed.
                if (InputState.isDragged())
                {
                    switch (state)
                    {
                        case 3:
                        case 4:
                            return;
                        default:
                            break;
                    }
                }
                else
                {
                    int mx = InputState.getCurX();
                    int my = InputState.getCurY();
                    // Without a drag, input passes only while the pointer stays inside the
                    // highlight and the mask 134217728 reports released or still held.
                    if (!Rect.contains(rect.x, rect.y, rect.width, rect.height, mx, my))
                    {
                        mouseActive = false;
                    }
                    else if (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))
                    {
                        return;
                    }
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
