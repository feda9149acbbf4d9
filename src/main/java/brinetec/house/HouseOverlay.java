package brinetec.house;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * The pet house's overlay, opened by HouseScene.createOverlay: page 1 of layout 150 drawn over the
 * scene. A tap on any of its widgets fades it out and tells owner, with a null result.
 */
public final class HouseOverlay extends View2 {
    public Listener owner;
    public Container gameScreen;
    public Layout ui;

    public HouseOverlay() {
        gameScreen = game.createContainer();
    }

    @Override
    public final void update() {
        if (ui.getClickedId() != 0) {
            close();
        }
    }

    public final void close() {
        Transition fade = new Transition();
        Transition.setup(fade, this, true, 6, 255, 0);
        parent.startTransition(this, fade);
        if (owner != null) {
            owner.onResult(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout follows the overlay's place on screen every frame.
        ui.x = (short) View2.screenX(this);
        ui.y = (short) View2.screenY(this);
        ui.draw(canvas);
    }

    @Override
    public final void dispose() {
        gameScreen.release();
    }
}
