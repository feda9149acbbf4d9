/*
 * Shows one GfGuild entry as a list tile. setup builds layout page 7, finds the icon, toggle and
 * indicator children and loads a text template. setData stores the model and marks the tile
 * loaded. From then on every update calls onShow, which fills the template's three tokens with the
 * guild's name, guildId and userCount. onShow also shows either indicator or toggle from the
 * parity of state. paint positions and sizes the layout from the view and draws it without
 * clipping.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.guild.GfGuild;
import brinetec.guild.ItemNames;
import brinetec.ui.dialog.Tile;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layer;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class ListPanel extends Tile {
    public Container root;
    public Layout bundle;
    public GfGuild model;
    public CardSprite icon;
    public Layer toggle;

    public Layer indicator;
    /**
     * Template whose tokenA, tokenB and tokenC are filled in onShow; onShow stores the filled
     * result in a local and the icon, never back into this field.
     */
    public TextString format;
    /**
     * False until setData runs; update skips onShow before then because onShow dereferences model.
     */
    public boolean loaded;

    @Override
    public final void paint(final Canvas2 canvas) {
        this.bundle.x = (short) View2.getX(this);
        this.bundle.y = (short) View2.getY(this);
        this.bundle.width = (short) this.width;
        this.bundle.height = (short) this.height;
        this.bundle.size = Canvas2.ofSize(this.screenWidth, this.screenHeight);
        this.bundle.draw(canvas);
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
        // Once loaded, onShow runs on every update, not only when the model changes.
        if (this.loaded) {
            onShow();
        }
        this.bundle.run();
    }

    @Override
    public final Rect findRect(final int n) {
        return null;
    }

    @Override
    public final void detach(final View2 view, final Event event) {
        Scene.detach(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    public final void setup(final Layout bundle) {
        this.bundle = bundle;
        this.bundle.page = 7;
        this.bundle.build();

        // The casts throw ClassCastException if a child at these ids is of another type.
        this.icon = (CardSprite) this.bundle.findChild(2);
        this.toggle = (Layer) this.bundle.findChild(7);
        this.indicator = (Layer) this.bundle.findChild(5);

        this.format = ItemNames.itemName(1112496);
        // The tile takes its size from the built layout rather than from a parameter.
        this.width = this.bundle.width;
        this.height = this.bundle.height;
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
        this.loaded = true;
        this.model = (GfGuild) element;
    }

    @Override
    public final Tile createCopy() {
        final Layout copy = this.bundle.copy();
        final ListPanel panel = new ListPanel();
        panel.setup(copy);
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
        // Example: name "Oak", guildId 42 and userCount 7 replace tokenA, tokenB and tokenC with
        // "Oak", "42" and "7".
        TextString format = this.format.replace(app.tokenA, this.model.name);
        format = format.replace(app.tokenB, TextString.ofInt(this.model.guildId));
        format = format.replace(app.tokenC, TextString.ofInt(this.model.userCount));
        this.icon.text = format;
        // Odd state shows indicator and hides toggle, even state the reverse. Java's remainder
        // keeps the sign, so state 3 gives 1 and shows indicator, while state -3 gives -1 and
        // falls to the toggle branch.
        if (this.model.state % 2 == 1) {
            this.indicator.visible = true;
            this.toggle.visible = false;
        }
        else {
            this.indicator.visible = false;
            this.toggle.visible = true;
        }
    }

    @Override
    public final void dispose() {
        // root is assigned by the code that creates the tile, as MainScreen does for its
        // ListPanel; setup leaves it untouched.
        if (this.root != null) {
            this.root.dispose();
        }
        Scene.dispose(this);
    }
}
