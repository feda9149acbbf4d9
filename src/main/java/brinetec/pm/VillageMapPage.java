/*
 * Renders one entry of the dialog's action menu from an IntValue. bindLayout looks up a Counter
 * and a StatusItem on layout pages 15 and 16 before applying page 13. onShow sets both to the
 * sprite at index value of resource child 12, and draw reruns onShow whenever the value changes,
 * then places and paints the layout.
 */
package brinetec.pm;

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

public final class VillageMapPage extends Tile {
    public IntValue model;
    /**
     * Value last rendered by onShow; draw compares it with model.value.
     */
    public int state;
    public Container scene;
    public Layout layout;
    public Counter tileInfo;
    public StatusItem tileView;

    @Override
    public final Rect getRect(int sid) {
        return null;
    }

    @Override
    public final View2 createView(TextString label, boolean capture) {
        return Scene.createView(this, label, capture);
    }

    @Override
    public final void setData(Element data) {
        this.model = (IntValue) data;
    }

    @Override
    public final void draw(Canvas2 gc) {
        if (this.state != this.model.value) {
            this.onShow();
        }
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.left = (short) this.posX;
        this.layout.top = (short) this.posY;
        this.layout.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.draw(gc);
    }

    @Override
    public final void drawExtra(Canvas2 gc, int dx, int dy) {
    }

    @Override
    public final void release() {
        if (this.scene != null) {
            this.scene.clear();
        }
        Scene.release(this);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    public final void bindLayout(Layout layout) {
        this.layout = layout;
        // The page is set before each child lookup, so the StatusItem is read from page 16 and the
        // Counter from page 15; page 13 is the one left applied.
        this.layout.page = 16;
        this.tileView = (StatusItem) this.layout.getChild(23);
        this.layout.page = 15;
        this.tileInfo = (Counter) this.layout.getChild(22);
        this.layout.page = 13;
        this.layout.apply();
        // The applied page's left and top become posX and posY, which draw writes back into the
        // layout each frame.
        this.posX = this.layout.left;
        this.posY = this.layout.top;
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.handleEvent(this, sender, event);
    }

    @Override
    public final void update() {
        // Only the layout is updated; the tile runs no scene update of its own.
        this.layout.update();
    }

    @Override
    public final void afterEvent(View2 sender, Event event) {
        Scene.afterEvent(this, sender, event);
    }

    @Override
    public final boolean isDisposed() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    @Override
    public final Tile createCopy() {
        Layout copy = this.layout.copy();
        // The copy rebinds a cloned layout, repeating the page lookups, but gets no scene
        // container.
        VillageMapPage vp = new VillageMapPage();
        vp.bindLayout(copy);
        return vp;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.state = this.model.value;
        // value is used directly as the index into resource child 12, so it must be within that
        // resource's range.
        Sprite frames = (Sprite) this.layout.resources.getChild(12).get(this.model.value);
        this.tileInfo.image = frames;
        this.tileView.image = frames;
    }

    @Override
    public final Element getElement() {
        return this.model;
    }
}
