package brinetec.panel2;

import brinetec.util.Canvas;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Common base for the list rows. Subclasses assign ui and layout in their constructors, and the
 * defaults here draw, update and lay out nothing.
 */
public class BasePanel extends View {
    public Container ui;
    public Layout layout;
    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public View findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public Rect getRect(int viewId) {
        return null;
    }

    @Override
    public void handleEvent(Event event) {
        View.deliverEvent(this, event);
    }

    @Override
    public boolean isVisible() {
        return View.checkActive(this);
    }

    @Override
    public void update() {

    }

    @Override
    public void layout() {

    }
}
