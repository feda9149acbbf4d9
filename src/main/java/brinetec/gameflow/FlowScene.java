/*
 * Hosts a FlowStep as a scene. Each update ticks the step, and once the step reports success or
 * failure the scene fires the matching listener and closes itself through its parent. step must be
 * set before the first update.
 */
package brinetec.gameflow;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/* compiled from: brinetec */
public final class FlowScene extends Scene {
    public Listener onSuccess;
    public Listener onFailure;
    public FlowStep step;

    public void close() {
        this.parent.closeScene(this, null);
    }

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return Scene.findViewDefault(this, name, flag);
    }

    @Override
    public final void release() {
        this.step = null;
        Scene.releaseDefault(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawDefault(this, canvas);
        // The status bar draws after the children, so it sits on top.
        GameState2.drawStatusBar(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.handleEventDefault(this, event);
    }

    @Override
    public final void dispatchChildEvent(View2 view, Event event) {
        Scene.dispatchChildEventDefault(this, view, event);
    }

    @Override
    public final void update() {
        this.step.runStep();
        // Success is checked first. If the matching listener is null, the scene stays open and
        // keeps ticking the finished step.
        if (this.step.hasSuccess()) {
            if (this.onSuccess != null) {
                this.onSuccess.fire(null);
                close();
            }
        } else if (this.step.hasFailure() && this.onFailure != null) {
            this.onFailure.fire(null);
            close();
        }
        // Begin and end update still run in the frame the scene closes.
        Scene.beginUpdate(this);
        Scene.endUpdate(this);
    }

    @Override
    public final void finishChildEvent(View2 view, Event event) {
        Scene.finishChildEventDefault(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActiveDefault(this);
    }
}
