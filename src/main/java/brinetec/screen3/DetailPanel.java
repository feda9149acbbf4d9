/*
 * Shows one HeatStep entry as a list tile. setup builds the layout page, looks up six labels and
 * sizes the tile from level, and it must run before any other method because they all use bundle.
 * setData binds the model. The first time a reportId is met, setData records it in app.readFlags.
 * update calls onShow only when the model's reportId differs from the one last shown, then runs
 * the layout. paint moves the layout to the view's position and draws it clipped to the tile.
 * setData must precede update, which reads model.reportId.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.effect.ColorEffect;
import brinetec.guild.HeatStep;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class DetailPanel extends Tile {
    public Container root;
    public Layout bundle;
    public HeatStep model;
    public Label titleLabel;
    public Label valueLabel;
    public Label arrowUp;
    public Label arrowDown;
    public Label dotA;
    public Label dotB;
    /**
     * The reportId that onShow last copied into the labels; update compares it with the model's
     * current reportId to decide whether to refresh.
     */
    public int lastValue;
    /**
     * Width given to setup, stored so createCopy can rebuild a copy with the same width and so
     * setData can pass it to the ColorEffect.
     */
    public int level;
    public ColorEffect animator;

    @Override
    public final void paint(final Canvas2 canvas) {
        this.bundle.x = (short) View2.getX(this);
        this.bundle.y = (short) View2.getY(this);
        this.bundle.width = (short) this.width;
        this.bundle.height = (short) this.height;
        this.bundle.size = Canvas2.ofSize(this.screenWidth, this.screenHeight);
        // Saving, clipping to the tile's rectangle and restoring keeps the layout's drawing inside
        // the tile, and lets Scene.paint draw afterwards without the clip.
        canvas.save();
        canvas.clipRect(this.bundle.x, this.bundle.y, this.width, this.height);
        this.bundle.draw(canvas);
        canvas.restore();
        Scene.paint(this, canvas);
    }

    @Override
    public final View2 createView(final TextString name, final boolean visible) {
        return Scene.createView(this, name, visible);
    }

    @Override
    public final void onEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attach(final View2 view, final Event event) {
        Scene.attach(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A tile rebound to a different entry refreshes its labels on the next update; an
        // unchanged id skips onShow, so labels are not reassigned every frame.
        if (this.lastValue != this.model.reportId) {
            onShow();
        }
        this.bundle.run();
        Scene.endUpdate(this);
    }

    @Override
    public final Rect findRect(final int n) {
        // Returns null for every index.
        return null;
    }

    @Override
    public final void detach(final View2 view, final Event event) {
        Scene.detach(this, view, event);
    }


    public final void setup(final Layout bundle, final int level) {
        this.bundle = bundle;
        // The page is set and the layout built before the findChild lookups below, which read
        // children of the built layout.
        this.bundle.page = 10;
        this.bundle.build();

        // Each child is cast to Label, so a child of another type at any of these ids throws
        // ClassCastException here.
        this.titleLabel = (Label) this.bundle.findChild(65);
        this.valueLabel = (Label) this.bundle.findChild(11);
        this.arrowUp = (Label) this.bundle.findChild(67);
        this.arrowDown = (Label) this.bundle.findChild(69);
        this.dotA = (Label) this.bundle.findChild(68);
        this.dotB = (Label) this.bundle.findChild(70);
        this.level = level;
        // The level becomes both the layout and tile width, narrowed to short; height starts at 1
        // until setData sets 26 or starts the effect.
        this.bundle.width = (short) level;
        this.width = this.bundle.width;
        this.height = 1;
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.model;
    }

    @Override
    public final void setData(final Element element) {
        // A non-HeatStep element throws ClassCastException here, before any flag is recorded.
        this.model = (HeatStep) element;
        // The reportId as text serves as both key and value in app.readFlags; for reportId 5 the
        // entry is "5" mapped to "5".
        final TextString key = TextString.ofInt(this.model.reportId);
        final boolean seen = app.readFlags.contains(key);
        // isRunning decides whether to touch height or start an effect at all; both branches below
        // do nothing while it is true.
        final boolean ready = View2.isRunning(this);
        // an entry not seen before is marked read and grows in with an effect
        if (!seen) {
            app.readFlags.put(key, key);
            // The effect and the fixed height apply only while the view runs no effect; a view
            // in the middle of one keeps its height.
            if (!ready) {
                this.animator = new ColorEffect();
                ColorEffect.setup(this.animator, this, 15, this.level, 1, this.level, 26);
                // The effect goes through View2.queueEvent, the same call that onEvent uses for
                // incoming events.
                View2.queueEvent(this, this.animator);
            }
        }
        else if (!ready) {
            // An entry already seen skips the effect and gets its final height of 26 at once, so
            // rebinding a tile to reportId 5 a second time shows it full size.
            this.height = 26;
        }
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own Layout copy, so its labels are looked up in that copy and not
        // shared with this panel.
        final Layout copy = this.bundle.copy();
        final DetailPanel panel = new DetailPanel();
        panel.setup(copy, this.level);
        return panel;
    }

    @Override
    public final void drawExtra(final Canvas2 canvas, final int n, final int n2) {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Recording the id first makes the next update see no change and skip onShow.
        this.lastValue = this.model.reportId;
        this.titleLabel.text = this.model.label;
        this.valueLabel.text = this.model.description;
        // Positive heat shows arrowUp and dotB, negative shows arrowDown and dotA, and zero hides
        // all four; e.g. heat -2 shows arrowDown and dotA only.
        if (this.model.heat > 0) {
            this.arrowUp.visible = true;
            this.arrowDown.visible = false;
            this.dotA.visible = false;
            this.dotB.visible = true;
        }
        else if (this.model.heat < 0) {
            this.arrowUp.visible = false;
            this.arrowDown.visible = true;
            this.dotA.visible = true;
            this.dotB.visible = false;
        }
        else {
            this.arrowUp.visible = false;
            this.arrowDown.visible = false;
            this.dotA.visible = false;
            this.dotB.visible = false;
        }
    }

    @Override
    public final void dispose() {
        // root is never assigned in the code shown here, so it may be null when disposing.
        if (this.root != null) {
            this.root.dispose();
        }
        Scene.dispose(this);
    }
}
