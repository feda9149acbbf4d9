/*
 * Guides a single tap: it waits for the farm layer to empty, then highlights item 2034 of the menu
 * view and lets input through only on that item. It closes itself when the farm layer gains a
 * child or the farm sub-screen is no longer found. States are integers staged in nextState, which
 * update applies at the start of its next call; state 1 is never used.
 */
package brinetec.guide;

public final class GatherTask2 extends brinetec.view.View2 {
    public brinetec.config.GameState2 context = (brinetec.config.GameState2) brinetec.view.View2.nullState;
    public int tickCount;
    /**
     * Set when a press begins while the target is shown and cleared once the cursor leaves it;
     * input passes through only while it is set.
     */
    public boolean pending;
    public brinetec.view.Listener callback;

    public GatherTask2() {
        this.initialized = true;
        this.context = brinetec.config.GameState2.getInstance();
        this.nextState = 0;
    }

    /**
     * Only state 2 has a target; the result is null while a transition is pending, while blocked,
     * or when either layer reports finished, and update then consumes all input.
     */
    private brinetec.util.Rect findTarget() {
        brinetec.util.Rect result = null;
        if (this.nextState >= 0) return null;
        if (this.blocked) return null;
        if (this.context.farmLayer.isFinished()) return null;
        if (brinetec.view.View2.checkFinished(this.context.dialogLayer)) return null;
        switch (this.state) {
            case 2:
                result = brinetec.view.Scene.findRect(this.context.dialogLayer,
                        this.context.menuViewName, 2034);
                return result;
            default:
                return null;
        }
    }

    @Override public final brinetec.util.Rect getRect(int i) {
        return null;
    }

    @Override public final brinetec.view.View2 findChild(brinetec.util.TextString name, boolean searchAll) {
        return null;
    }

    @Override public final void cancel() {
        if (this.callback != null)
            this.callback.onFinished(null);
    }

    @Override public final void draw(brinetec.util.Canvas2 canvas) {
        brinetec.util.Rect rect = this.findTarget();
        if (rect == null) return;
        int alpha = brinetec.util.Canvas2.fadeAlpha(this.screenWidth, this.screenHeight);
        this.context.missionState.drawCentered(canvas, rect.x, rect.y, rect.width, rect.height, alpha);
    }

    @Override public final void onEvent(brinetec.view.Event event) {
        brinetec.view.View2.queueEvent(this, event);
    }

    @Override public final void update() {
        brinetec.view.View2.tick(this);
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            this.tickCount = 0;
        }
        switch (this.state) {
            case 0:
                // Waits at least three ticks and until the farm layer is empty, then jumps
                // straight to state 2; at exactly tick 30, with children still present, caches are
                // reset once.
                if (this.tickCount > 2) {
                    if (this.context.farmLayer.children.size() > 0) {
                        if (this.tickCount == 30)
                            this.context.resetCaches();
                    } else {
                        this.nextState = 2;
                    }
                }
                break;
            case 2:
                // Any child appearing on the farm layer ends the overlay, as does losing the farm
                // sub-screen.
                if (this.context.farmLayer.children.size() > 0) {
                    this.parent.closeChild(this, null);
                    break;
                }
                brinetec.view.View2 subScreen = brinetec.view.Scene.findView(this.context.dialogLayer,
                        this.context.farmSubScreenName, true);
                if (subScreen == null) {
                    this.parent.closeChild(this, null);
                }
                break;
        }
        this.tickCount++;
        // Input passes through only while pressing inside the highlighted target; otherwise it is consumed.
        brinetec.util.Rect target = this.findTarget();
        if (target != null) {
            if (brinetec.util.InputState.isPressed(134217728)) {
                this.pending = true;
            }
            if (this.pending) {
                int curX = brinetec.util.InputState.getCurX();
                int curY = brinetec.util.InputState.getCurY();
                boolean inside = brinetec.util.Rect.contains(target.x, target.y,
                        target.width, target.height, curX, curY);
                if (inside) {
                    // A drag inside the target is consumed, but pending stays set, so a later
                    // release inside can still pass through.
                    if (!brinetec.util.InputState.isDragged()) {
                        if (brinetec.util.InputState.isReleased(134217728)
                                || brinetec.util.InputState.isPressedOrHeld(134217728))
                            return;
                    }
                } else {
                    this.pending = false;
                }
            }
        }
        brinetec.util.InputState.deactivate();
    }

    @Override public final boolean isFinished() {
        return brinetec.view.View2.checkFinished(this);
    }
}
