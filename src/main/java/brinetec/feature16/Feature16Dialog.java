package brinetec.feature16;

import brinetec.base.Element;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Dialog of hint entry 16 of the village menu (VillageScene mode 2). open shows layout 182 over the
 * screen; the dialog closes on its close button (58, the id the game's windows close on).
 */
public final class Feature16Dialog extends Element {

    /** Opens a new dialog on the dialog layer. */
    public static void open() {
        Window window = new Window();
        window.loader.load(182, -1);
        window.layout = window.loader.getLayout(182);
        window.layout.setBounds(0, 0, window.screenWidth, window.screenHeight);
        Transition transition = new Transition();
        Transition.setup(transition, window, false, 6, 0, 255);
        View2.present(window, transition, 0, 0, window.screenWidth, window.screenHeight);
    }

    /** The view that open shows. */
    public static final class Window extends Scene {
        public Container loader = game.createContainer();
        public Layout layout;

        @Override
        public void update() {
            Scene.beginUpdate(this);
            if (layout.update() == 58) {
                game.sound.playEffect(0);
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
}
