/*
 * Grid tile that shows one stuff slot in one of three looks chosen by layout page: filled with
 * icon and count, empty, or missing. update polls the layout's touches and calls onShow whenever
 * the bound Counter reference differs from the one last shown. setData only records the data, and
 * the page switch happens on the next update. draw pins the layout to the tile's screen position,
 * fits the icon once its image has loaded and rewrites the count every frame.
 */
package brinetec.village2;

import brinetec.config.GameState2;
import brinetec.evolve.Counter;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Stuff item view widget (inherits Tile).
 */
public final class StuffItemView extends Tile {
    /**
     * Only the prototype built by VillageStuffMenu gets one; copies from createCopy leave it null,
     * which is why release checks it.
     */
    public Container container;
    public Layout layout;          // layout
    public Counter stuff;          // stuff data
    public Button2 icon;           // stuff icon
    public Label countLabel;       // count label
    /**
     * Compared by reference in update, so a different Counter object triggers onShow even if its
     * values match.
     */
    public Counter shownStuff;     // currently shown stuff

    @Override
    public final Rect rectAt(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean isSub) {
        return Scene.findView(this, text, isSub);
    }

    @Override
    public final void release() {
        if (container != null) {
            container.release();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element data) {
        stuff = (Counter) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.draw(this, canvas);
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.width = (short) width;
        layout.height = (short) height;
        // Combines the tile's own alpha with its parent's, so fades on the parent also apply to
        // the tile.
        layout.alpha = Canvas2.applyAlpha(alpha, parentAlpha);

        // Fit the icon into its slot once its image has loaded
        if (icon != null && !icon.inited && icon.image.source.isLoaded()) {
            Rect touchArea = layout.getRect(2);
            GameState2.centerCameraY(icon, touchArea, 3);
            icon.inited = true;
        }

        // Update count
        if (stuff != null && countLabel != null) {
            int count = stuff.getValue();
            countLabel.text = TextString.valueOf(count);
        }

        layout.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {}

    public final void bindLayout(Layout layout) {
        this.layout = layout;
        // Page 1 is the filled look. Measuring here sets the tile's width and height from the
        // layout, so this must run before the tile is sized or placed.
        this.layout.page = 1; // initial state
        this.layout.measure();
        width = this.layout.width;
        height = this.layout.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        layout.pollTouch();

        if (shownStuff != stuff) {
            onShow();
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return stuff;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own copied layout but no container.
        Layout copyLayout = layout.copy();
        StuffItemView copy = new StuffItemView();
        copy.bindLayout(copyLayout);
        return copy;
    }

    @Override
    public final void onHide() {}

    /** State 3 is a missing slot, state 2 an empty slot, state 1 a filled one. */
    @Override
    public final void onShow() {
        // Recorded first so update stops calling onShow for this Counter. For example, a Counter
        // with value 5 selects page 1, sets the label to 5 and requests the icon named by its id.
        // A value of 0 selects page 2.
        shownStuff = stuff;
        if (stuff == null) {
            layout.page = 3;
            // A null icon keeps draw from trying to fit an image.
            icon = null;
        } else {
            int count = stuff.getValue();
            if (count == 0) {
                layout.page = 2;
                icon = null;
            } else {
                layout.page = 1;
                icon = (Button2) layout.getWidget(2);
                countLabel = (Label) layout.getWidget(3);
                countLabel.text = TextString.valueOf(count);
                TextString name = TextString.valueOf(stuff.id);
                icon.image = game.tileLayer.getDesc(name, null);
                icon.inited = false;
            }
        }
    }
}
