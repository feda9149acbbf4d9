/*
 * Draws one slot of the lottery grid for a MissionReward: face down with frame 1, or face up with
 * frame 2 showing the kind index and the amount. setData binds a reward. dirty holds the done
 * value that was last drawn, and paint calls onShow whenever the reward's done flag differs from
 * it. So changing done in MissionScreen is enough to redraw the slot.
 */
package brinetec.lotteryscreen;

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

public final class MissionView extends Tile {

    public Container panel;

    public MissionReward goods;

    public Layout layout;

    public boolean dirty;

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean deep) {
        return Scene.findView(this, text, deep);
    }

    @Override
    public final void dispose() {
        if (this.panel != null) {
            this.panel.clear();
        }

        Scene.disposeAll(this);
    }

    @Override
    public final void setData(Element data) {
        this.goods = (MissionReward) data;
        if (this.goods != null) {
            // Storing the opposite of done forces a mismatch, so the first paint after binding
            // runs onShow.
            this.dirty = !this.goods.done;
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        Scene.paintAll(this, canvas);
        // The face is rebuilt only when done has changed since onShow last ran.
        if (this.dirty != this.goods.done) {
            this.onShow();
        }

        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.width = (short) this.sceneWidth;
        this.layout.height = (short) this.sceneHeight;
        this.layout.size = Canvas2.computeAnchor(this.screenWidth, this.screenHeight);
        this.layout.paint(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
    }

    public final void bindView(Layout layout) {
        this.layout = layout;
        // The tile uses page 3 of the layout and takes its size from it after the reset.
        this.layout.page = 3;
        this.layout.reset();
        this.width = this.sceneWidth = this.layout.width;
        this.height = this.sceneHeight = this.layout.height;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onViewEvent(View2 view, Event event) {
        Scene.handleViewEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.updateAll(this);
        this.layout.update();
        Scene.afterUpdate(this);
    }

    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.routeEvent(this, view, event);
    }

    @Override
    public final boolean isDone() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.goods;
    }

    @Override
    public final Tile createCopy() {
        // Each copy gets its own layout copy, so slots do not share one Layout object.
        Layout layout = this.layout.copy();
        MissionView view = new MissionView();
        view.bindView(layout);
        return view;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Recording done here ends the mismatch that made paint call this method.
        this.dirty = this.goods.done;
        ImageItem frame = (ImageItem) this.layout.find(5);
        if (this.goods.done) {
            // Face up: element 4 gets the kind index with '0' as the pad character and element 3
            // the amount, so a money prize shows its kind as 0.
            frame.frame = 2;
            Header titleLabel = (Header) this.layout.find(4);
            TextString itemName = TextString.ofInt(this.goods.kind);
            int fillerChar = '0';
            titleLabel.setPaddedText(itemName, (char) fillerChar);
            Label countLabel = (Label) this.layout.find(3);
            countLabel.text = TextString.ofInt(this.goods.num);
        } else {
            frame.frame = 1;
        }

    }

}
