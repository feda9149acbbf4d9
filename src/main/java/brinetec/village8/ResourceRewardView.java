/*
 * Shows one TaskState reward tier as a list tile whose button state follows the tier's value
 * field. bindView fixes the tile width from its argument and keeps the layout's height. onShow
 * sets the button on child 1 and, for value 0, the count in child 3, then stores lastCount; update
 * calls onShow again when value differs from lastCount. render copies the tile's position, size
 * and mixed alpha onto the layout and draws it.
 */
package brinetec.village8;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.villageupgrade.TaskState;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class ResourceRewardView extends Tile {

    public Container manager;
    public Layout view;
    public TaskState entry;
    /**
     * Last value seen by onShow, so update can refresh only on change.
     */
    public int lastCount;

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
        this.entry = (TaskState)value;
    }

    @Override
    public final void render(final Canvas2 canvas) {
        this.view.x = (short)View2.absoluteX(this);
        this.view.y = (short)View2.absoluteY(this);
        this.view.width = (short)width;
        this.view.height = (short)height;
        this.view.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.view.draw(canvas);
    }

    @Override
    public final void drawExtra(final Canvas2 canvas, final int n, final int n2) {
    }

    /**
     * n becomes the tile and layout width, while the height stays whatever the layout already has.
     */
    public final void bindView(final Layout view, final int n) {
        this.view = view;
        this.view.page = 5;
        this.view.width = (short)n;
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
        final GameState2 instance = GameState2.getInstance();
        // Only a change in entry.value, not in entry.count, triggers the refresh.
        if (this.entry.value != this.lastCount) {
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
        return this.entry;
    }

    @Override
    public final Tile createCopy() {
        final Layout clone = this.view.copy();
        final ResourceRewardView clone2 = new ResourceRewardView();
        // The copy keeps this tile's width but starts with no entry, so setData must follow.
        clone2.bindView(clone, width);
        return clone2;
    }

    @Override
    public final void onHide() {
        this.shown = false;
    }

    @Override
    public final void onShow() {
        this.shown = true;
        this.lastCount = this.entry.value;
        final Button button = (Button) this.view.getChild(1);
        // A value of 2 hides the button, 0 shows it disabled with the count, and any other value
        // shows it enabled; a tier claimed in VillageScreen is set to 2 and so loses its button.
        if (this.entry.value == 2) {
            button.visible = false;
        }
        else {
            button.visible = true;
            if (this.entry.value == 0) {
                button.enabled = false;
                // Header 3 is written only in this branch, so for other values it keeps its
                // earlier text.
                final TextString text = TextString.valueOf(this.entry.count);
                ((Header) this.view.getChild(3)).setNumber(text, '0');
            }
            else {
                button.enabled = true;
            }
        }
    }
}
