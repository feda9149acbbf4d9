package brinetec.timed;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Window of village menu entry 15 (village8.ActionHandler). It shows layout 193 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class TimedScreen extends Scene {
    public Container loader = game.createContainer();
    public Layout layout;

    /** Loads the layout and fades the window in on the dialog layer. */
    public void initView() {
        loader.load(193, -1);
        layout = loader.getLayout(193);
        layout.setBounds(0, 0, screenWidth, screenHeight);
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.present(this, transition, 0, 0, screenWidth, screenHeight);
    }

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
