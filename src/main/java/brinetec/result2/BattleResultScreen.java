/*
 * Result dialog for a two-player fight, built by ProfileScreen.onTransition on layout page 54.
 * Each update reads the layout's mode: mode 9 starts the closing transition and calls okScreen,
 * and mode 14 does the same with cancelScreen. onStart releases the container and the scene, pops
 * the tile layer, then calls nextScreen with null.
 */
package brinetec.result2;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleResultScreen extends Scene {

    public Container ui;

    public Layout layout;

    public Listener nextScreen;

    public ScreenBase owner;

    public Listener cancelScreen;

    public Listener okScreen;

    /**
     * Constructor
     */
    public BattleResultScreen() {
        // The tile layer is loaded before the container is created; onStart pops it after
        // releasing the container.
        game.tileLayer.load();
        ui = game.createContainer();
    }

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    @Override
    public final View2 createAction(TextString text, boolean delayed) {
        return Scene.createAction(this, text, delayed);
    }

    /**
     * 释放widget资源
     */
    @Override
    public final void onStart() {
        ui.release();
        Scene.release(this);
        game.tileLayer.popLayer();
        if (nextScreen != null) {
            nextScreen.update(null);
        }
    }

    @Override
    public final void draw(Canvas2 gc) {
        final int drawFlags = Canvas2.computeFlags(screenWidth,
                                                   screenHeight);
        // Position and draw flags are refreshed every frame, so the layout tracks the scene's
        // current position and the screen size.
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.size = drawFlags;
        layout.draw(gc);
        Scene.draw(this, gc);
    }

    @Override
    public final void onTouch(Event event) {
        View2.setEventHandler(this, event);
    }

    @Override
    public final void dispatchEvent(View2 target, Event event) {
        Scene.addView(this, target, event);
    }

    @Override
    public final void update() {
        // The mode check runs between Scene.enter and Scene.exit; any other mode leaves the dialog
        // open.
        Scene.enter(this);
        switch (layout.getMode()) {
        default:
            break;
        case 9:
            showFrame();
            // Both listeners receive null here, unlike RewardScreen, which passes owner to
            // okScreen.
            if (okScreen != null)
                okScreen.update(null);
            break;
        case 14:
            showFrame();
            if (cancelScreen != null)
                cancelScreen.update(null);
            break;
        }
        Scene.exit(this);
    }

    @Override
    public final void postEvent(View2 target, Event event) {
        Scene.postEvent(this, target, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    private void showFrame() {
        Transition transition = new Transition();
        // Runs from 255 down to 0, the reverse of the 0-to-255 transition ProfileScreen opens
        // with, and hands it to the parent to show.
        Transition.start(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }

}
