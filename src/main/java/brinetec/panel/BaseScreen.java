/*
 * Gives screens default do-nothing behaviour: no slots, no child views, no drawing or per-frame
 * work. It queues incoming events through View2 and reports itself active by asking View2 whether
 * it has finished. Subclasses hold a loaded container in stage and its layout in container.
 */
package brinetec.panel;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.View2;

public class BaseScreen extends View2 {

    public Container stage;
    public Layout container;

    @Override
    public Rect getSlot(int index) {
        return null;
    }

    @Override
    public View2 createView(TextString text, boolean isLeft) {
        return null;
    }

    @Override
    public void close() {
    }

    @Override
    public void draw(Canvas2 canvas) {
    }

    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean isActive() {
        return View2.isFinished(this);
    }

    public void refresh() {
    }
}
