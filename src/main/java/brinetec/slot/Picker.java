package brinetec.slot;

import brinetec.base.Element;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Layout;

/**
 * A list of lines over layout 159 (group 4 the area they fill) that hands what was picked to
 * callback once it has closed: the wedding's day and hour pickers. Closing without a pick hands on
 * null.
 */
public abstract class Picker extends Scene {
    public Listener callback;
    public Container loader;
    public Layout stream;
    public Group content;
    public ObjectList lines;
    public SnapScrollArea list;
    public Element picked;

    public Picker() {
        this.loader = game.createContainer();
        this.lines = new ObjectList();
    }

    public final void close() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return Scene.openChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        this.loader.unload();
        Scene.release(this);
        if (this.callback != null) {
            this.callback.onResult(this.picked);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        this.stream.x = (short) View2.getX(this);
        this.stream.y = (short) View2.getY(this);
        this.stream.draw(canvas);
        Scene.drawScene(this, canvas);
    }

    @Override
    public void update() {
        Scene.beginUpdate(this);
        // Any press on the layout outside the list closes the picker without a pick.
        if (this.stream.getPressedId() > 0) {
            close();
        }
        Scene.endUpdate(this);
    }
}
