package brinetec.page;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * BasePanel -- Base class for panels that show a Container/Layout widget tree.
 */
public class BasePanel extends View2 {
    /**
     * Owns the loaded layout data. Subclasses free it in dispose, so the widget taken from it is
     * not used after that.
     */
    public Container screen;

    /** Layout widget from the container. */
    public Layout widget;

    @Override
    public void dispose() {
        // No-op by default; subclasses override
    }

    /**
     * Returns null here, and every concrete panel keeps that.
     */
    @Override
    public Rect getRect(int x) {
        return null;
    }

    @Override
    public View2 findView(TextString name, boolean flag) {
        return null;
    }

    @Override
    public void paint(Canvas2 canvas) {
        // No-op by default; subclasses override
    }

    /**
     * Forwards to the shared dispatcher so the widget tree receives the input.
     */
    @Override
    public void handleEvent(Event event) {
        // Forward the event to the widget tree
        View2.queueEvent(this, event);
    }

    @Override
    public void update() {
        // No-op by default; subclasses override
    }

    @Override
    public boolean isClosed() {
        return View2.checkClosed(this);
    }
}
