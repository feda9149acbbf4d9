/*
 * Draws one list row whose data is a TextString key, through a loaded layout fixed on page 3.
 * setLayout must come before draw. The key is written into label 10 only in onShow, so a key set
 * by setData is displayed once onShow runs. createCopy gives each row its own copy of the layout.
 */
package brinetec.village20;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class Pane extends Tile {
    public Container task;
    public Layout layout;
    public TextString key;

    @Override
    public final Rect getChild(int i) {
        return null;
    }

    @Override
    public final View2 connect(TextString s, boolean flag) {
        return Scene.connect(this, s, flag);
    }

    @Override
    public final void dispose() {
        if (task != null)
            task.dispose();
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element element) {
        // The element must be a TextString or the cast throws; a null element is stored as null.
        key = (TextString) element;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position, offset and packed size are pushed into the layout on every draw; unlike the
        // account row, the page does not change with selection.
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.left = (short) posX;
        layout.top = (short) posY;
        layout.size = Canvas2.packSize(width, height);
        layout.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j) {
    }

    public final void setLayout(Layout layout) {
        this.layout = layout;
        // Page 3 is set and the layout refreshed before left and top are read; width and height
        // keep their previous values.
        this.layout.page = 3;
        this.layout.refresh();
        posX = this.layout.left;
        posY = this.layout.top;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.setEvent(this, event);
    }

    @Override
    public final void attachSession(View2 view, Event event) {
        Scene.attachSession(this, view, event);
    }

    @Override
    public final void flush() {
        switch (layout.getAction()) {
        }
    }

    @Override
    public final void detachSession(View2 view, Event event) {
        Scene.detachSession(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return key;
    }

    @Override
    public final Tile createCopy() {
        Layout layout1 = layout.copy();
        // The copy gets no container, so its dispose skips container disposal.
        Pane pane = new Pane();
        pane.setLayout(layout1);
        return pane;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        ((Label) layout.findChild(10)).text = key;
    }

}
