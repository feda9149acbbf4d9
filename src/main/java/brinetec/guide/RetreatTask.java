/*
 * Guides the player through a radar screen in a modal view without tick timing: open the radar,
 * pick a point, press one of two radar items depending on a gift store count, wait for an info
 * box, then repeat while points remain. update commits nextState at the start of a frame, runs the
 * current state's check, and lets input pass only on a tap inside the rectangle findTarget
 * returns, which paint also highlights. The task removes itself when the radar closes or empties,
 * or as soon as the radar opens if waitFlag is set, and close notifies target.
 */
package brinetec.guide;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.radar2.RadarScene;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class RetreatTask extends View2 {
    /**
     * When set, the guide ends once the radar form is open instead of going on to point selection.
     */
    public boolean waitFlag;
    public int level;
    public Listener target;
    public boolean retry;
    public GameState2 game = (GameState2) nullElement;

    public RetreatTask() {
        modal = true;
        game = GameState2.getInstance();
        // Starts in state 1; this view has no state 0.
        nextState = 1;
    }

    @Override
    public final Rect getTargetArea(int index) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return null;
    }

    @Override
    public final void close() {
        if (target != null) {
            target.onComplete(null);
        }

    }

    @Override
    public final void update() {
        beginUpdate(this);
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
        }

        switch (state) {
        case 1:
            View2 dialog = game.farmLayer.findChild(game.messageBoxName, true);
            if (dialog != null) {
                // While the message box is open the frame returns before InputState.deactivate, so
                // input is not blocked for that frame.
                return;
            }

            // Advances once the cfgSlotL view is gone from the farm layer and the radar form is
            // present.
            if (game.farmLayer.findChild(game.cfgSlotL, true) == null && (RadarScene)game.farmLayer.findChild(game.radarFormName, true) != null) {
                if (waitFlag) {
                    parent.remove(this, null);
                    break;
                }
                nextState = 2;
            }
            break;
        case 2:
            RadarScene mapView = (RadarScene)game.farmLayer.findChild(game.radarFormName, true);
            // Once a point is selected the branch depends on the gift store: a positive count
            // under key 5 goes to 5, otherwise 6.
            if (mapView.selectedPoint != null) {
                if (game.giftStore.getCount(5) > 0) {
                    nextState = 5;
                } else {
                    nextState = 6;
                }
            }
            break;
        case 5:
            // States 5 and 6 wait for the same info box and both lead to 7; they differ only in
            // which radar item findTarget highlights.
            View2 infoBox = game.farmLayer.findChild(game.infoBoxName, true);
            if (infoBox != null) {
                nextState = 7;
            }
            break;
        case 6:
            infoBox = game.farmLayer.findChild(game.infoBoxName, true);
            if (infoBox != null) {
                nextState = 7;
            }
            break;
        case 7:
            // Waits until no map nodes are pending; then a closed radar or one with no points ends
            // the guide, otherwise it goes back to 2 for the next point.
            if (this.game.mapNodes.pendingCount() <= 0) {
                mapView = (RadarScene)game.farmLayer.findChild(game.radarFormName, true);
                if (mapView == null || mapView.points.size() <= 0) {
                    parent.remove(this, null);
                    break;
                }

                nextState = 2;
            }
        }

        Rect target = findTarget();
        if (target != null) {
            // Input passes only with retry set, the cursor inside the target, no drag and the mask
            // released or pressed or held; otherwise it is deactivated.
            if (InputState.isPressed(134217728)) {
                retry = true;
            }

            if (retry) {
                int curX = InputState.getCurX();
                int curY = InputState.getCurY();
                if (Rect.contains(target.x, target.y, target.width, target.height, curX, curY)) {
                    // only a tap inside the highlighted area keeps the input
                    if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))) {
                        return;
                    }
                } else {
                    retry = false;
                }
            }
        }

        InputState.deactivate();
    }

    @Override
    public final void paint(Canvas2 canvas) {
        Rect area = findTarget();
        if (area != null) {
            int style = Canvas2.drawStyle(alpha, parentAlpha);
            game.missionState.drawCentered(canvas, area.x, area.y, area.width, area.height, style);
        }

    }

    private Rect findTarget() {
        Rect target = null;
        // No target while a change is pending, the view is hidden, the farm layer busy or the
        // dialog layer locked; state 7 never has one.
        if (nextState < 0 && !hidden && !game.farmLayer.isBusy() && !isLocked(game.dialogLayer)) {
            int itemId;
            switch (state) {
            case 1:
                View2 dialog = game.farmLayer.findChild(game.messageBoxName, true);
                if (dialog != null) {
                    target = null;
                    break;
                }

                // With cfgSlotL absent the map view's item 14 is highlighted, with it present its
                // item 1 is; both areas are looked up in the dialog layer, though the presence
                // check uses the farm layer.
                View2 mapIcon = game.farmLayer.findChild(game.cfgSlotL, true);
                if (mapIcon == null) {
                    target = Scene.getItemArea(game.dialogLayer, game.mapViewName, 14);
                    break;
                } else
                	target = Scene.getItemArea(game.dialogLayer, game.cfgSlotL, 1);
                break;
            case 2:
                itemId = 1000;
                target = Scene.getItemArea(this.game.farmLayer, this.game.radarFormName, itemId);
                break;
            case 5:
                target = Scene.getItemArea(this.game.farmLayer, this.game.radarFormName, 6);
                break;
            case 6:
                target = Scene.getItemArea(this.game.farmLayer, this.game.radarFormName, 7);
            }

        }

        return target;
    }

    @Override
    public final boolean isBusy() {
        return isLocked(this);
    }

    @Override
    public final void handleEvent(Event event) {
        queueEvent(this, event);
    }
}
