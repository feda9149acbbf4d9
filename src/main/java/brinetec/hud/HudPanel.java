/*
 * Displays one HudMessage as a tile built from a Layout. bindLayout must run first: it takes the
 * two status items and the text label out of the layout and sizes the panel from it. setData
 * stores the message. Each draw re-runs onShow when the message's type or param differs from what
 * was last shown, then places the layout at the panel's screen position with the blended alpha and
 * draws it. onShow takes the sprite for the type from resource sheet 6 and shows the text label
 * only when the message has text.
 */
package brinetec.hud;

import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;

public final class HudPanel extends Tile {
    public Container view;
    public Layout layout;
    public StatusItem labelA;
    public StatusItem labelB;
    public Label icon;
    public int cachedType;
    public HudMessage info;
    public int cachedSubtype;

    @Override
    public final Rect findItemBounds(int itemId) {
        return null;
    }

    @Override
    public final View2 createView(TextString viewName, boolean destroy) {
        return Scene.findView(this, viewName, destroy);
    }

    @Override
    public final void refresh() {
        if (this.view != null) {
            this.view.refresh();
        }
        Scene.refreshView(this);
    }

    @Override
    public final void setData(Element data) {
        this.info = (HudMessage) data;
    }

    @Override
    public final void onDraw(Canvas2 g) {
        // The cached values start at 0, so a message with param -1 triggers onShow on its first
        // draw even when its type is 0.
        if (this.cachedType != this.info.type) {
            onShow();
        } else if (this.cachedSubtype != this.info.param) {
            onShow();
        }

        // The casts to short wrap any value outside -32768 to 32767.
        this.layout.x = (short) View2.screenX(this);
        this.layout.y = (short) View2.screenY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.alpha = Canvas2.blendAlpha(this.parentAlpha, this.alpha);
        this.layout.draw(g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
    }

    public final void bindLayout(Layout layout) {
        this.layout = layout;

        // findElement works on the page selected just before it, so each page must be set before
        // its lookup; binding leaves the layout on page 17.
        this.layout.page = 20;
        this.labelB = (StatusItem) this.layout.findElement(23);

        this.layout.page = 19;
        this.labelA = (StatusItem) this.layout.findElement(22);

        this.layout.page = 17;
        this.icon = (Label) this.layout.findElement(8);

        // Measuring after the lookups gives the panel the layout's size.
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 source, Event event) {
        Scene.handleViewEvent(this, source, event);
    }

    @Override
    public final void update() {
        this.layout.update();
    }

    @Override
    public final void onDetach(View2 source, Event event) {
        Scene.detachViewEvent(this, source, event);
    }

    @Override
    public final boolean isReady() {
        return View2.checkReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final Element getData() {
        return this.info;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but no message, so it needs setData before drawing, since
        // onDraw reads info.type.
        Layout copyLayout = this.layout.copy();
        HudPanel copy = new HudPanel();
        copy.bindLayout(copyLayout);
        return copy;
    }

    @Override
    public final void onShow() {
        this.cachedType = this.info.type;
        this.cachedSubtype = this.info.param;

        Sprite sprite = (Sprite) this.layout.resources.getSheet(6).get(this.info.type);
        this.labelA.image = sprite;
        this.labelB.image = sprite;

        if (this.info.data != null) {
            this.icon.visible = true;
            this.icon.text = this.info.data;
        } else {
            this.icon.visible = false;
        }
    }
}
