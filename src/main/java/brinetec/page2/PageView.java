/*
 * A scene that draws a layout and leaves through showPopup when the layout reports action 36 or
 * when a PageCommand in mode 1 calls it. Its constructor pushes a tile layer that release pops
 * again, so each instance is meant to be released once. pageParams is not assigned in this class
 * and must be set before the first draw or update. On release, listener is told with a null value.
 */
package brinetec.page2;

import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class PageView extends Scene {
    public Container session;
    public Layout pageParams;
    /**
     * The listener PageCommand forwards values to just before showPopup; it may be null.
     */
    public Listener popup;
    public Listener listener;

    public PageView() {
        // Paired with popLayer in release.
        game.tileLayer.pushLayer();
        session = game.createContainer();
    }

    @Override
    public final Rect getRect(int side) {
        return null;
    }

    @Override
    public final View2 createView(TextString text, boolean node) {
        return Scene.createView(this, text, node);
    }

    @Override
    public final void release() {
        session.release();
        Scene.dispose(this);
        game.tileLayer.popLayer();
        if (listener != null) listener.onValue(null);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        int flags = Canvas2.computeFlags(screenWidth, screenHeight);
        pageParams.x = (short) View2.getX(this);
        pageParams.y = (short) View2.getY(this);
        pageParams.size = flags;
        pageParams.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void bindEvent(Event event) {
        View2.addEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void removeEvent(View2 parent, Event event) {
        Scene.removeEvent(this, parent, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        switch (pageParams.getAction()) {
            case 36:
                game.sound.playEffect(0);
                showPopup();
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    /**
     * Hands the scene back to its parent with a transition from 255 to 0, the same values
     * EditorForm.showDialog uses.
     */
    public final void showPopup() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }
}
