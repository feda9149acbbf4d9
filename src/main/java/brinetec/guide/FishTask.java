/*
 * Modal guide that highlights one control at a time through the main menu, the building list form
 * and its pop menu for building type targetId. Each update runs View2.tick, applies a pending
 * nextState (resetting ticks and running the entry action), polls the screens to pick the next
 * step, then gates input; draw and the gate both call buildAction, so they agree on the area. If a
 * building of targetId already exists, entering step 0 focuses the village scene on it and removes
 * the guide; otherwise it focuses on targetX, targetY and runs until the pop menu closes.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.screens.MainScreen;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class FishTask extends View2 {

    public Listener doneListener;

    /**
     * Replaced by GameState2.getInstance() in the initializer block below, which Java runs after
     * this field initializer.
     */
    public GameState2 context = ((GameState2) nullElement);

    /**
     * Set by each press and cleared as soon as the pointer is outside the highlight, so only
     * gestures that start inside it are let through.
     */
    public boolean retrying;

    public int targetId;

    public int targetX;

    public int targetY;

    /**
     * Frames spent in the current step; reset to 0 whenever a pending nextState is applied.
     */
    public int ticks;

    {
        modal = true;
        context = GameState2.getInstance();
        // A pending nextState of 0 makes the first update enter step 0 and run its entry action.
        nextState = 0;
    }

    // Area to highlight for the current step, or null when nothing is to be highlighted.
    private Rect buildAction() {
        Rect rect = null;
        // A pending transition, a pause or a busy layer yields no highlight, which also means all
        // input is swallowed for that frame.
        if (nextState >= 0 || paused || context.farmLayer.isBusy() || View2.checkBusy(context.dialogLayer)) {
            return null;
        }
        switch (state) {
            // 点击主菜单
            case 1:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.menuViewName, 13);
                break;
            // 点击主菜单－养成
            case 2:
                rect = Scene.rectOf(this.context.dialogLayer , this.context.menuButtonGroupHViewName , 5);
                break;
            // 点击主题建筑
            case 3:
                int levelId = MainScreen.levelOf(targetId) + 1000;
                rect = Scene.rectOf(context.farmLayer, context.buildingListFormName, levelId);
                break;
            // 点击建筑按钮
            case 4:
                // Example: targetId 1003 gives 3 + 2000 - 1 = 2002.
                int buttonId = ((targetId % 1000 + 2000) - 1);
                rect = Scene.rectOf(context.farmLayer, context.buildingListFormName, buttonId);
                break;
            // 点击功效产品按钮
            case 5:
                rect = Scene.rectOf(context.farmLayer, context.popMenuName, 1);
                break;
            default:
                break;
        }
        return rect;
    }

    @Override
    public final Rect rectOf(int i) {
        return null;
    }

    @Override
    public final View2 findView(TextString textString, boolean flag) {
        return null;
    }

    @Override
    public final void onRemoved() {
        if(doneListener != null) {
            doneListener.handle(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        // Nothing is drawn while buildAction returns null, for instance in the frame after a
        // transition was requested.
        Rect rect = buildAction();
        if(rect != null) {
            int aState = Canvas2.pulse(alpha, parentAlpha);
            context.missionState.drawCentered(canvas2, rect.x, rect.y, rect.width, rect.height, aState);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        View2.tick(this);
        // Transitions requested in the previous update take effect here, before polling, so every
        // step starts with ticks at 0.
        if(nextState >= 0) {
            state = nextState;
            nextState = -1;
            ticks = 0;
            switch(state) {
                case 0:
                    Building building = context.buildingState.findByType(targetId);
                    if(building != null) {
                        VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                        if(islandScene != null) {
                            islandScene.focusOn(building.x, building.y);
                        }
                        parent.removeView(this, null);
                    } else {
                        VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                        if(islandScene != null) {
                            islandScene.focusOn(targetX, targetY);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        switch(state) {
            case 0:
                // Waits until ticks reaches 3, then for the farm layer to empty; if it still has
                // children at tick 30, caches are reset once.
                if(ticks > 2) {
                    if(context.farmLayer.children.size() > 0) {
                        if(ticks == 30) {
                            context.resetCaches();
                        }
                    } else {
                        nextState = 1;
                    }
                }
                break;
            case 1:
                if(Scene.find(context.dialogLayer, context.menuButtonGroupHViewName, true) != null) {
                    nextState = 2;
                }
                break;
            case 2:
                if(context.farmLayer.findView(context.buildingListFormName, true) != null) {
                    nextState = 3;
                }
                break;
            case 3:
                MainScreen scene = (MainScreen) context.farmLayer.findView(context.buildingListFormName, true);
                if(scene != null) {
                    int levelId = MainScreen.levelOf(targetId);
                    if(scene.model.selectedIndex == levelId) {
                        nextState = 4;
                    }
                } else {
                    // The list form has closed, so the guide starts over from step 0 and refocuses
                    // the scene.
                    nextState = 0;
                }
                break;
            case 4:
                if(context.farmLayer.findView(context.popMenuName, true) != null) {
                    nextState = 5;
                }
                break;
            case 5:
                // Step 5 ends the guide once the pop menu it pointed at has closed.
                if(context.farmLayer.findView(context.popMenuName, true) == null) {
                    parent.removeView(this, null);
                }
                break;
            default:
                break;
        }
        ticks += 1;
        Rect rect = buildAction();
        // Taps inside the highlighted area pass through; all other input is swallowed.
        if(rect != null) {
            if(InputState.isPressed(0x8000000)) {
                retrying = true;
            }
            if(retrying) {
                int i = InputState.getCurX();
                int j = InputState.getCurY();
                if(Rect.contains(rect.x, rect.y, rect.width, rect.height, i, j)) {
                    if(!InputState.isDragged() && (InputState.isReleased(0x8000000) || InputState.isPressedOrHeld(0x8000000))) {
                        return;
                    }
                } else {
                    retrying = false;
                }
            }
        }
        // Every path that does not return early ends here, including frames without a highlight
        // and non-dragging taps outside it.
        InputState.deactivate();
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
