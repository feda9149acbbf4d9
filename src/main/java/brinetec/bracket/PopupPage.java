/*
 * A modal scene that shows a match card over a backdrop layout and reports which button the user
 * chose. UserCard.onTransition builds the layout and fades the page in. Each update polls the
 * backdrop's trigger, starts a fade-out through the parent card, and invokes the ok or cancel
 * listener. The tile layer pushed in the constructor is popped in release, and the exit listener
 * runs after that.
 */
package brinetec.bracket;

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

public final class PopupPage extends Scene {
    public Layout backdrop;
    public Container uiNode;
    public UserCard parent;
    public Listener okCallback;
    public Listener cancelCallback;
    public Listener exitCallback;
    public PopupPage() {
        // This is paired with popLayer in release, so the layer stack stays balanced only if each
        // page is released once.
        game.tileLayer.pushLayer();
        uiNode = game.createContainer();
    }
    private void showPopup() {
        Transition transition = new Transition();
        // The fade runs from 255 to 0, the reverse of the 0 to 255 fade that UserCard.onTransition
        // opens with. The parent card's show performs the actual dismissal.
        Transition.init(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }
    @Override
    public final Rect findChild(int index) {
        return null;
    }
    @Override
    public final View2 createSubview(TextString name, boolean isChild) {
        return Scene.createSubview(this, name, isChild);
    }
    @Override
    public final void release() {
        uiNode.release();
        Scene.release(this);
        game.tileLayer.popLayer();
        // The exit listener runs only after the container, the scene base and the tile layer have
        // been released.
        if (exitCallback != null) {
            exitCallback.invoke(null);
        }
    }
    @Override
    public final void draw(Canvas2 canvas) {
        // The backdrop follows the page's position on every frame before it is drawn.
        backdrop.x = (short) View2.getX(this);
        backdrop.y = (short) View2.getY(this);
        backdrop.size = Canvas2.originOf(alpha, parentAlpha);
        backdrop.draw(canvas);
        Scene.draw(this, canvas);
    }
    @Override
    public final void handleInput(Event event) {
        View2.queueEvent(this, event);
    }
    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.dispatchEvent(this, view, event);
    }
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Trigger 14 fires the cancel listener and trigger 9 fires the ok listener, and both start
        // the fade-out first. Any other trigger value leaves the page open.
        switch (backdrop.getTrigger()) {
            case 14:
                showPopup();
                if (cancelCallback != null) {
                    cancelCallback.invoke(null);
                }
                break;
            case 9:
                showPopup();
                if (okCallback != null) {
                    okCallback.invoke(null);
                }
                break;
            default:
                break;
        }
        Scene.endUpdate(this);
    }
    @Override
    public final void leaveEvent(View2 view, Event event) {
        Scene.leaveEvent(this, view, event);
    }
    @Override
    public final boolean isOpaque() {
        return View2.isOpaque(this);
    }
}
