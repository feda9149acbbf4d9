/*
 * Shows one IntValue as a menu entry tile: the sprite at index value in resource list 6 fills a
 * status item and a counter, and element 29 acts as a badge that is shown only for two values.
 * create loads container entry 19 and takes its layout; setLayout finds the elements with the
 * layout on pages 13 and 12 and measures page 10 for the tile size. Here draw never calls onShow,
 * so the sprite and badge change only when onShow is called. The slot scenes locate entries by
 * data.value in findBounds.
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

public final class SlotEntry extends Tile {

    public IntValue data;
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
        // The container is set by create; a copy from createCopy has none, hence the check.
        if (this.container != null) {
            this.container.dispose();
        }

        Scene.releaseView(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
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

    /**
     * This method is private, so create and createCopy are the only ways in.
     */
    private void setLayout(Layout layout) {
        this.layout = layout;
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
        // The copy has no container, so releasing it leaves the original's container alone.
        Layout layoutCopy = this.layout.copy();
        SlotEntry copy = new SlotEntry();
        copy.setLayout(layoutCopy);
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        Sprite sprite = (Sprite)this.layout.resources.getList(6).get(this.data.value);
        this.counter.image = sprite;
        this.statusItem.image = sprite;
        Counter badge = (Counter)this.layout.findElement(29);
        // The badge is hidden first, so every value other than 5 and 19 ends with it hidden.
        badge.visible = false;
        switch(this.data.value) {
            case 5:
                // Value 5 shows the badge while notices has unread entries, and value 19 shows it
                // while the event state is active.
                badge.visible = game.notices.hasUnread();
                break;
            case 19:
                badge.visible = game.eventState.active;
        }
    }


    public final void create() {
        // Each call makes a new container, loads entry 19 into it and builds the tile from its
        // layout.
        this.container = game.createContainer();
        this.container.load(19, -1);
        this.setLayout(this.container.getLayout(19));
    }
}
