/*
 * Full-screen scene driven by a Layout. draw fits the layout to the clip area and draws child
 * views over it, and update handles the layout's action between beginUpdate and lateUpdate while
 * blocking input on every update. release frees the state container and view, tells the listener
 * with a null element, and then clears Game.eventBus.
 */
package brinetec.menu2;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Settings screen whose only action, 44, plays sound effect 0 and leaves through a transition.
 */
public final class SettingsScene extends Scene {

    public Layout view;
    public Container state;
    public Listener listener;

    public SettingsScene() {
        this.state = Game.getState();
    }

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    @Override
    public final View2 createChildView(TextString name, boolean bln) {
        return Scene.findScene(this, name, bln);
    }

    @Override
    public final void release() {
        // Release runs in this order: the state container, then the view, then the listener
        // notification, and last the clearing of Game.eventBus.
        this.state.release();
        Scene.releaseView(this);
        if (this.listener != null) {
            this.listener.onElement(null);
        }
        Game.eventBus = null;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // On every frame the layout is moved to the scene's position and fitted to its clip size
        // before drawing, and child views are drawn on top.
        this.view.x = (short) View2.getViewX(this);
        this.view.y = (short) View2.getViewY(this);
        this.view.size = Canvas2.fitRect(this.clipWidth, this.clipHeight);
        this.view.draw(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void onResult(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.dispatchChildEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        switch (view.getAction()) {
            case 44: {
                Game.sound.playEffect(0);
                Transition tr = new Transition();
                Transition.start(tr, this, true, 6, 0xff, 0x0);
                parent.replace(this, tr);
                break;
            }
        }
        // The notice covers the screen: the village under it takes none of its taps.
        InputState.deactivate();
        Scene.lateUpdate(this);
    }

    @Override
    public final void dispatchUpdate(View2 view, Event evt) {
        Scene.dispatchChildUpdate(this, view, evt);
    }

    @Override
    public final boolean canClose() {
        return View2.isClosable(this);
    }
}
