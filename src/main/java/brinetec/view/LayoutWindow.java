package brinetec.view;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * A window that shows one numbered layout over the screen and closes on its close button (58, the
 * id the game's windows close on). The village menu's plain windows are this with their layout.
 */
public class LayoutWindow extends Scene {
    public final int layoutId;
    public Container loader = game.createContainer();
    public Layout layout;

    public LayoutWindow(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Loads the layout and fades the window in on the dialog layer. */
    @Override
    public void show() {
        open(-1);
    }

    /** Loads the layout at the page asked for and fades the window in on the dialog layer. */
    public void open(int page) {
        loader.load(layoutId, page);
        layout = loader.getLayout(layoutId);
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
