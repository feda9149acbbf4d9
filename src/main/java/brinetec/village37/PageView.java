/*
 * Shows one IntValue as a tile: the sprite at index value in resource list 26 goes to both a
 * status item and a counter. setLayout must be called before drawing; it finds those elements with
 * the layout on pages 13 and 12, then measures page 10 for the tile size. draw calls onShow
 * whenever data.value differs from shownValue, so a new value shows on the next frame.
 */
package brinetec.village37;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class PageView extends Tile {

    public IntValue data;
    /**
     * Starts at 0, so draw alone never calls onShow while data.value is also 0.
     */
    public int shownValue;
    public Layout layout;
    public Counter counter;
    public Container container;
    public StatusItem statusItem;

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return Scene.findViewIn(this, key, flag);
    }

    @Override
    public final Rect findBounds(int id) {
        return null;
    }

    @Override
    public final void release() {
        // The container is only disposed when it is set; createCopy leaves it null.
        if (this.container != null) {
            this.container.dispose();
        }
        Scene.releaseView(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The refresh runs before positioning, so the layout draws with the new sprite in this
        // same frame.
        if (this.shownValue != this.data.value) {
            this.onShow();
        }

        this.layout.x = (short)View2.screenX(this);
        this.layout.y = (short)View2.screenY(this);
        this.layout.width = (short)this.width;
        this.layout.height = (short)this.height;
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.layout.draw(canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        Scene.dispatchChildEvent(this, child, event);
    }

    @Override
    public final void updateLayout() {
        this.layout.update();
    }

    @Override
    public final void onChildEventDone(View2 child, Event event) {
        Scene.dispatchChildEventDone(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {
    }

    public final void setLayout(Layout layout) {
        this.layout = layout;
        // findElement depends on the selected page, which is why page is switched before each
        // lookup and left at 10 for measure.
        this.layout.page = 13;
        this.statusItem = (StatusItem)this.layout.findElement(23);
        this.layout.page = 12;
        this.counter = (Counter)this.layout.findElement(22);
        this.layout.page = 10;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.data;
    }

    @Override
    public final void setData(Element element) {
        this.data = (IntValue)element;
    }

    @Override
    public final Tile createCopy() {
        // The copy has its own layout but no data until setData is called.
        Layout layoutCopy = this.layout.copy();
        PageView copy = new PageView();
        copy.setLayout(layoutCopy);
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.shownValue = this.data.value;
        // A value of 2 picks the third sprite of list 26; this is the only place shownValue is
        // updated.
        Sprite sprite = (Sprite)this.layout.resources.getList(26).get(this.data.value);
        this.counter.image = sprite;
        this.statusItem.image = sprite;
    }
}
