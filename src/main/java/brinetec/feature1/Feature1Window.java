package brinetec.feature1;

import brinetec.base.Element;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Window of hint entry 1 of the village menu (VillageScene mode 2): layout 88, its icon (10) and
 * the player's three record values in text 1, centred on the screen. The menu builds it; it closes on
 * its close button (58, the id the game's windows close on).
 */
public final class Feature1Window extends Scene {
    public Container loader = game.createContainer();
    public Layout layout;
    public Button2 icon;
    public Rect iconRect;
    public Element selection;

    @Override
    public void update() {
        Scene.beginUpdate(this);
        if (layout.update() == 58) {
            game.sound.playEffect(0);
            // Fades out, then the dialog layer drops the window.
            Transition transition = new Transition();
            Transition.setup(transition, this, true, 6, 255, 0);
            View2.close(this, transition);
        }
        Scene.endUpdate(this);
    }

    @Override
    public void render(Canvas2 canvas) {
        layout.x = (short) View2.absoluteX(this);
        layout.y = (short) View2.absoluteY(this);
        layout.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        layout.draw(canvas);
        Scene.render(this, canvas);
    }

    @Override
    public void dispose() {
        loader.release();
        Scene.release(this);
    }
}
