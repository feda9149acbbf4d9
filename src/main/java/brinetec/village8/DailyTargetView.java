/*
 * Shows one RewardEntry as a list tile: its item name, score, a count/max line and a sprite whose
 * frame comes from the entry's index. bindView must run before render or update, because it sets
 * view and targetView and sizes the tile from the measured layout. setData supplies the entry.
 * onShow fills the labels and stores lastValue, and update calls onShow again whenever the entry's
 * count no longer matches lastValue. render copies the tile's absolute position, size and mixed
 * alpha onto the layout before drawing it.
 */
package brinetec.village8;

import brinetec.activity.RewardEntry;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class DailyTargetView extends Tile {

    /**
     * Container owning the loaded layout, when the tile was built with one; release frees it, and
     * a tile made by createCopy leaves it null.
     */
    public Container  manager;
    public Layout view;
    public RewardEntry target;
    /**
     * Count shown at the last onShow, compared in update to detect changes.
     */
    public int lastValue;
    public Button2  targetView;

    @Override
    public final Rect getSlotRect(int id) {
        return null;
    }

    @Override
    public final View2 createState(final TextString text, boolean b) {
        return Scene.createState(this, text, b);
    }

    @Override
    public final void release() {
        if (this.manager != null) {
            this.manager.release();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(final Element value) {
        this.target = (RewardEntry)value;
    }

    @Override
    public final void render(final Canvas2 canvas) {
        this.view.x = (short)View2.absoluteX(this);
        this.view.y = (short)View2.absoluteY(this);
        this.view.width = (short)width;
        this.view.height = (short)height;
        this.view.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        // The frame is chosen once, and only after the sprite sheet has loaded; inited stops it
        // being set again each frame, and bindView clears it so a new image gets its frame.
        if (this.targetView.inited || !this.targetView.image.sheet.isLoaded()) {
        }
        else {
            // Keeps the frame inside 0..0x18, so an index of 30 gives 0x18 and an index of -2
            // gives 0.
            int frame = MathUtil.clamp(target.index, 0, 0x18);
            this.targetView.image.setFrame(frame);
            this.targetView.inited = true;
        }
        this.view.draw(canvas);
    }

    @Override
    public final void drawExtra(final Canvas2 canvas, final int n, final int n2) {
    }

    public final void bindView(final Layout view) {
        this.view = view;
        this.view.page = 12;
        // Child 1 of the layout must be a Button2, or this cast throws.
        targetView = (Button2) view.getChild(1);
        this.targetView.autoPlay = false;
        final TextString name = new TextString("DailyTarget");
        this.targetView.image = Game.tileLayer.getDesc(name, null);
        this.targetView.inited = false;
        // Measures first so that the tile takes the layout's computed width and height as its own.
        this.view.measure();
        width = this.view.width;
        height = this.view.height;
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void routeEvent(final View2 child, final Event event) {
        Scene.routeEvent(this, child, event);
    }

    @Override
    public final void update() {
        this.view.processInput();
        final int count = this.target.getCount();
        // A changed count, such as lastValue 2 against count 3, triggers one refresh; onShow then
        // stores 3, so later frames skip it until the count moves again.
        if (this.lastValue != count) {
            this.shown = false;
            this.onShow();
        }
    }

    @Override
    public final void releaseEvent(final View2 child, final Event event) {
        Scene.releaseEvent(this, child, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.target;
    }

    @Override
    public final Tile createCopy() {
        final Layout clone = this.view.copy();
        // The copy gets a fresh layout but no entry and no container, so setData must be called
        // before it is shown or updated.
        final DailyTargetView clone2 = new DailyTargetView();
        clone2.bindView(clone);
        return clone2;
    }

    @Override
    public final void onHide() {
        this.shown = false;
    }

    @Override
    public final void onShow() {
        this.shown = true;
        // Recorded here so that update can spot the next change in count.
        this.lastValue = this.target.getCount();
        ((Label) this.view.getChild(2)).text = this.target.item;
        ((Header) this.view.getChild(3)).setNumber(TextString.valueOf(this.target.getScore()), '0');
        final TextString current = TextString.valueOf(this.target.getCount());
        final TextString total = TextString.valueOf(this.target.getTimesMax());
        ((Label) this.view.getChild(4)).text = current.append("/").append(total);
    }
}
