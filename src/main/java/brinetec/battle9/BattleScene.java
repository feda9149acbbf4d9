/*
 * Shows one Layout and closes itself with a fade, then calls onFinish with owner. On page 24 that
 * happens when element 59 is clicked; on any other page it happens after a fixed count of updates.
 * The constructor pushes a tile layer that dispose pops, and dispose also passes owner to onExit
 * when set. view must be assigned before the first paint or update, as both read it.
 */
package brinetec.battle9;

import brinetec.transition.Transition;
import brinetec.result2.ScreenBase;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleScene extends Scene {
    public ScreenBase owner;
    public Layout view;
    public Listener onFinish;
    public Listener onFail;
    public Listener onExit;
    public Container sceneGraph;
    public int frameCount;

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    @Override
    public final View2 findChild(TextString textString, boolean z) {
        return Scene.defaultFindChild(this, textString, z);
    }

    @Override
    public final void dispose() {
        this.sceneGraph.dispose();
        Scene.defaultDispose(this);
        this.game.tileLayer.popLayer();
        if (this.onExit != null) {
            this.onExit.handle(this.owner);
        }
    }

    public BattleScene() {
        this.game.tileLayer.pushLayer();
        this.sceneGraph = this.game.createContainer();
        this.frameCount = 0;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void addChild(View2 view2, Event event) {
        Scene.defaultAddChild(this, view2, event);
    }

    @Override
    public final void paint(Canvas2 canvas2) {
        int viewAlpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
        // The layout is moved to the scene's screen position on every paint, so it follows the
        // scene and its parents; its alpha joins the scene's own alpha with the inherited one.
        this.view.x = (short) View2.getScreenX(this);
        this.view.y = (short) View2.getScreenY(this);
        this.view.alpha = viewAlpha;
        this.view.paint(canvas2);
        Scene.defaultPaint(this, canvas2);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        // Frame 24 is the victory layout and waits for its button; the other layout closes after 20 frames
        if (this.view.page == 24) {
            switch (this.view.pollClick()) {
                case 59:
                    exitBattle();
                    if (this.onFinish != null) {
                        this.onFinish.handle(this.owner);
                    }
                    break;
                default:
                    break;
            }
        } else if (this.frameCount == 21) {
            exitBattle();
            if (this.onFinish != null) {
                this.onFinish.handle(this.owner);
            }
        }
        this.frameCount++;
        Scene.postUpdate(this);
    }

    private void exitBattle() {
        Transition transition = new Transition();
        Transition.initFade(transition, this, true, 6, 255, 0);
        // The parent removes this scene through the 255-to-0 fade.
        this.parent.removeChild(this, transition);
    }

    @Override
    public final void removeChild(View2 view2, Event event) {
        Scene.defaultRemoveChild(this, view2, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.defaultIsBusy(this);
    }
}
