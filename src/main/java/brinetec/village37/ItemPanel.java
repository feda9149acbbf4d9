/*
 * Shows one ConfigState as a tile: the sprite at index version in resource list 6 goes to both a
 * status item and a counter, and the label text goes to element 8. setLayout must be called before
 * drawing; it finds those two elements and sizes the tile from the measured layout. draw calls
 * onShow whenever data.version differs from shownVersion, so changes show on the next frame.
 */
package brinetec.village37;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class ItemPanel extends Tile {

    public ConfigState data;
    /**
     * Version last applied by onShow. It starts at 0, so draw alone never calls onShow for data
     * still at version 0.
     */
    public int shownVersion;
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
        if (this.shownVersion != this.data.version) {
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
        // findElement depends on the current page: 13 for the status item and 12 for the counter.
        // Page 10 is left selected and measured for the tile size.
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
        this.data = (ConfigState)element;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but no data; setData supplies it.
        Layout layoutCopy = this.layout.copy();
        ItemPanel copy = new ItemPanel();
        copy.setLayout(layoutCopy);
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.shownVersion = this.data.version;
        // The version picks the sprite directly: version 3 gives the fourth entry of list 6.
        Sprite sprite = (Sprite)this.layout.resources.getList(6).get(this.data.version);
        this.counter.image = sprite;
        this.statusItem.image = sprite;
        // Element 8 is looked up on each refresh, made visible and given the data's label.
        Label label = (Label)this.layout.findElement(8);
        label.visible = true;
        label.text = this.data.label;
    }
}
