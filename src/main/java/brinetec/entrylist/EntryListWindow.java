package brinetec.entrylist;

import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Quest list window (layout 25): the player's quest entries in a list placed on rect 6. It closes
 * on its close button (58).
 */
public final class EntryListWindow extends Scene {
    public Container loader = game.createContainer();
    public Layout layout;
    public Rect listRect;
    public ElasticScrollArea listView;
    /** The child that takes the list's place: the list itself. */
    public View2 target;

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
        if (target != null) {
            View2.setBounds(target, listRect.x, listRect.y, listRect.width, listRect.height);
        }
        Scene.render(this, canvas);
    }

    @Override
    public void dispose() {
        loader.release();
        Scene.release(this);
    }
}
