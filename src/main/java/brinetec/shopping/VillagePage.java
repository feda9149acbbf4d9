/*
 * Renders one trade record as a list row, showing its balance on a text card. draw reruns onShow
 * whenever the record's timestamp differs from the one last shown, then copies the view position
 * and size into the layout and paints it; createCopy clones the layout for another row.
 */
package brinetec.shopping;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.shop2.TradeRecord;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillagePage extends Tile {
    public TradeRecord model;
    /**
     * Timestamp last rendered by onShow; it serves as the change marker for the record.
     */
    public int state;
    public Layout layout;
    public Container scene;

    @Override
    public final Rect getRect(int sid) {
        return null;
    }

    @Override
    public final View2 createView(TextString label, boolean capture) {
        return Scene.createView(this, label, capture);
    }

    @Override
    public final void setData(Element e2) {
        // Unlike setData in VillageDetailPage, this does not call onShow; the next draw does, once
        // the timestamp differs from state.
        this.model = (TradeRecord) e2;
    }

    @Override
    public final void draw(Canvas2 gc) {
        Scene.drawBase(this, gc);
        if (this.state != this.model.timestamp) {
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

    public final void bindLayout(Layout layout) {
        this.layout = layout;
        // Page 1 is applied and its left and top are kept in posX and posY, which draw writes back
        // into the layout each frame.
        this.layout.page = 1;
        this.layout.apply();
        this.posX = this.layout.left;
        this.posY = this.layout.top;
    }

    @Override
    public final void onEvent(Event e2) {
        View2.queueEvent(this, e2);
    }

    @Override
    public final void handleEvent(View2 sender, Event e2) {
        Scene.handleEvent(this, sender, e2);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // The layout update is wrapped in the scene update, unlike VillageMapPage, which updates
        // only the layout.
        this.layout.update();
        Scene.endUpdate(this);
    }

    @Override
    public final void afterEvent(View2 sender, Event e2) {
        Scene.afterEvent(this, sender, e2);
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
        VillagePage vp = new VillagePage();
        // The copy has no scene container, so its release clears none.
        vp.bindLayout(copy);
        return vp;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.state = this.model.timestamp;
        CardSprite label = (CardSprite) this.layout.getChild(2);
        label.text = this.model.balance;
    }

    @Override
    public final Element getElement() {
        return this.model;
    }
}
