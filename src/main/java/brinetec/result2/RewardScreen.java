/*
 * Result dialog for a single-player fight, built by StatsScreen.onTransition on layout page 54.
 * Each update reads the layout mode: 9 starts the closing transition and calls okScreen with the
 * owning StatsScreen, and 14 does the same but calls cancelScreen with null. onStart releases the
 * container and the scene, pops the tile layer and passes owner to nextScreen.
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

public final class RewardScreen extends Scene {

    public Container ui;

    public Layout pages;

    public Listener nextScreen;

    public ScreenBase owner;

    public Listener cancelScreen;

    public Listener okScreen;

    /**
     * Constructor
     */
    public RewardScreen() {
        // The layer is loaded before the container is created; onStart pops it after ui.release.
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
            // Unlike BattleResultScreen, this passes the owning screen on, so the next listener
            // receives the result data.
            nextScreen.update(owner);
        }
    }

    @Override
    public final void draw(Canvas2 gc) {
        final int drawFlags = Canvas2.computeFlags(screenWidth,
                                                   screenHeight);
        // Refreshed every frame so pages tracks the scene's current position and the screen size.
        pages.x = (short) View2.getX(this);
        pages.y = (short) View2.getY(this);
        pages.size = drawFlags;
        pages.draw(gc);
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
        Scene.enter(this);
        // Any other mode leaves the dialog open; the check runs between Scene.enter and
        // Scene.exit.
        switch (pages.getMode()) {
        default:
            break;
        case 9:
            showFrame();
            if (okScreen != null)
                okScreen.update(owner);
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
        // Runs from 255 down to 0, the reverse of the transition StatsScreen opens with.
        Transition.start(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }

}
