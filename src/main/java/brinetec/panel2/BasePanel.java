/*
 * Shared base for the message-board rows: it carries the container and layout that subclasses
 * build, while its own draw, update and layout do nothing and findChild and getRect return null,
 * so a subclass that shows anything must override them.
 */
package brinetec.panel2;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public class BasePanel extends View2 {
    /**
     * Each subclass fills this from GameState2 in its constructor and then takes layout from its
     * slot 148.
     */
    public Container ui;
    public Layout layout;
    @Override
    public void draw(Canvas2 canvas) {

    }

    @Override
    public View2 findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public Rect getRect(int viewId) {
        return null;
    }

    @Override
    public void handleEvent(Event event) {
        View2.deliverEvent(this, event);
    }

    @Override
    public boolean isVisible() {
        return View2.checkActive(this);
    }

    @Override
    public void update() {

    }

    @Override
    public void layout() {

    }
}
