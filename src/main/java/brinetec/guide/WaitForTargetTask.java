/*
 * Runs a two-mode guided step as a view. Mode 1 waits for the farm layer to empty. Mode 2 watches
 * the dialog layer for the farm sub screen and removes the task from its parent once that screen
 * has the menu view somewhere beneath it. Mode changes go through nextMode and are applied, with
 * ticks reset, at the start of the next update. The rect from findTarget() drives draw() and lets
 * a non-drag press inside it skip InputState.deactivate().
 */
package brinetec.guide;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

// Tutorial step: highlights selector entry 10 and finishes once the menu view inside the farm sub screen is open
public final class WaitForTargetTask
        extends View2 {
    public GameState2 game;
    public int ticks;
    public boolean moving;
    public Listener target;

    public WaitForTargetTask() {
        game = (GameState2) nullElement;
        active = true;
        game = GameState2.getInstance();
        // Mode 1 has no entry action. The first update only applies it and starts counting ticks.
        nextMode = 1;
    }

    private Rect findTarget() {
        Rect result = null;
        if (nextMode < 0) {
            if (!paused) {
                // Only mode 2 yields a rect. It does so only while the farm layer is not empty and
                // no mode switch is pending.
                if (!game.farmLayer.isEmpty()) {
                    if (!View2.isBlocked(game.dialogLayer)) {
                        switch (mode) {
                            case 2:
                                result = game.dialogLayer.rootLayer.getRect(10);
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final Rect getRectAt(int index) {
        return null;
    }
    @Override

    public final View2 getChildView(TextString name, boolean deep) {
        return null;
    }
    @Override
    public final void onShow() {
        // The reward's owner, when set, receives a null result here.
        if (target != null) {
            target.onResult(null);
        }
    }
    @Override
    public final void draw(Canvas2 c) {
        Rect target = findTarget();
        if (target != null) {
            int flags = Canvas2.computeFlags(viewWidth, viewHeight);
            game.missionState.drawCentered(c, target.x, target.y, target.width, target.height, flags);
        }
    }
    @Override

    public final void dispatchEvent(Event ev) {
        View2.queueEvent(this, ev);
    }
    @Override

    public final void update() {
        View2.prepare(this);

        if (nextMode >= 0) {
            mode = nextMode;
            nextMode = -1;
            ticks = 0;
        }

        switch (mode) {

            case 1:
                // From the fourth update in this mode (ticks 3), an empty farm layer moves the
                // task to mode 2. While children remain, caches are reset once, when ticks reaches
                // 30.
                if (ticks > 2) {
                    if (game.farmLayer.children.size() <= 0) {
                        nextMode = 2;
                    } else {

                        if (ticks == 30) {
                            game.resetCaches();
                        }
                        break;
                    }
                }
                break;

            case 2:
                View2 subScreen = Scene.findView(game.dialogLayer, game.farmSubScreenName, true);
                if (subScreen != null) {

                    // The lookup is deep, so the menu view may be nested anywhere under the sub
                    // screen. Without it, the task stays in mode 2.
                    View2 menuView = subScreen.getChildView(game.menuViewName, true);
                    if (menuView != null) {
                        parent.remove(this, null);
                    }
                }
                break;
        }

        ticks++;
        Rect target = findTarget();
        if (target != null) {

            if (InputState.isPressed(0x08000000)) {
                moving = true;
            }
            if (moving) {
                int x = InputState.getCurX();
                int y = InputState.getCurY();
                // Returning skips InputState.deactivate(). Once the cursor leaves the rect, moving
                // is cleared and later input is deactivated again until a new press.
                if (Rect.contains(target.x, target.y, target.width, target.height, x, y)) {
                    if (!InputState.isDragged()) {
                        if (InputState.isReleased(0x08000000) || InputState.isPressedOrHeld(0x08000000)) {
                            return;
                        }
                    }
                } else {
                    moving = false;
                }
            }
        }
        InputState.deactivate();
    }
    @Override

    public final boolean isFinished() {
        return View2.isBlocked(this);
    }
}
