/*
 * Renders one arena ranking row as a list tile over a layout. The loader builds one template that
 * owns a container holding layout 46, and createCopy gives each copy a duplicated layout and no
 * container. setData stores the entry. onShow writes its level, name, rank and fight force into
 * the layout's labels and sets the rank background and digit headers. paint then places the layout
 * at the tile's screen position and size.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class RankingDetail extends Tile {

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean deep) {
        return Scene.findView(this, name, deep);
    }

    @Override
    public final void dispose() {
        // Only the template owns a container, and copies made by createCopy keep ui null.
        if (this.ui != null) {
            this.ui.dispose();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element data) {
        this.entry = (RankingEntry) data;
    }

    @Override
    public final void paint(Canvas2 canvas2) {
        // bindLayout copies the layout's size to the tile, and this does the reverse on every
        // frame.
        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.alpha = Canvas2.withAlpha(this.alpha, this.parentAlpha);
        this.layout.paint(canvas2);
    }

    @Override
    public final void paintAt(Canvas2 canvas2, int i, int i2) {
    }

    /**
     * The layout is set to page 2 and relaid out before its size is read, so the tile takes that
     * page's size.
     */
    public final void bindLayout(Layout layout) {
        this.layout = layout;
        this.layout.page = 2;
        this.layout.relayout();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attachChild(View2 child, Event event) {
        Scene.attachChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        Scene.endUpdate(this);
    }

    @Override
    public final void detachChild(View2 child, Event event) {
        Scene.detachChild(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.entry;
    }

    @Override
    public final Tile createCopy() {
        // Each copy needs its own layout because onShow writes entry values into the layout's
        // children.
        Layout copy = this.layout.duplicate();
        RankingDetail detail = new RankingDetail();
        detail.bindLayout(copy);
        return detail;
    }

    @Override
    public final void onHide() {
        this.shown = false;
    }

    @Override
    public final void onShow() {
        // setData must have run first, since entry is read without a null check.
        this.shown = true;
        this.layout.page = 2;
        this.layout.relayout();
        ((Label) this.layout.getChild(6)).text = TextString.ofInt(this.entry.level);
        ((Label) this.layout.getChild(5)).text = this.entry.userName;
        ((Label) this.layout.getChild(2)).text = TextString.ofInt(this.entry.arenaRank);
        ((Label) this.layout.getChild(7)).text = TextString.ofInt(this.entry.fightForce);

        ImageItem rankBg = (ImageItem) this.layout.getChild(9);
        // Rows alternate background frames: odd ranks use 5 and even ranks 6, and a negative odd
        // rank gives -1 here, so it gets 6.
        if (this.entry.arenaRank % 2 == 1) {
            rankBg.frame = 5;
        } else {
            rankBg.frame = 6;
        }

        Header leftRank = (Header) this.layout.getChild(3);
        Header rightRank = (Header) this.layout.getChild(8);

        rightRank.maxLength = -1;
        // Only ranks below 11 show the digit headers. For example, rank 2 shows 1 and 2, rank 7
        // shows 3 and 7, and rank 11 hides both.
        if (this.entry.arenaRank < 11) {

            if (this.entry.arenaRank < 4) {
                leftRank.setDigits(TextString.ofInt(this.entry.arenaRank - 1), '0');
            } else {
                leftRank.setDigits(TextString.ofInt(3), '0');
            }

            rightRank.setDigits(TextString.ofInt(this.entry.arenaRank), '0');
            leftRank.visible = true;
            rightRank.visible = true;
        } else {
            leftRank.visible = false;
            rightRank.visible = false;
        }
    }

    public Container ui;

    public Layout layout;

    public RankingEntry entry;
}
