/*
 * Draws one list tile for a gem formula. setData stores the formula and looks up its gem stats by
 * gemId, and bind attaches the tile to a layout and finds its child widgets. draw rebuilds the
 * widgets through onShow whenever the shown gem differs from appliedGemId, then shows or hides
 * parts. update switches the layout page for selection. bind must run before draw, update or
 * onShow, since they all use the bound widgets.
 */
package brinetec.gemui;

import brinetec.base.Element;
import brinetec.gem.GemFormula;
import brinetec.gem2.PetStats;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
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

public final class GemSlotPanel extends Tile {
    public Container frame;
    public Layout sprite;
    /**
     * Formula given to setData and returned by getData.
     */
    public GemFormula gemItem;
    /**
     * Stats found for the formula's gemId; null means the tile shows no gem and cannot be
     * selected.
     */
    public PetStats gemData;
    public Header iconLabel;
    public Button2 leftSlot;
    public Button2 rightSlot;
    public Label gemIcon;
    public Header descLabel;
    /**
     * Gem id that onShow last built the widgets for, or -1 when built for no gem. As an int field
     * it starts at 0, so a fresh tile with no gem passes the draw check on its first frame, and
     * onShow then sets it to -1.
     */
    public int appliedGemId;

    // Start each slot animation once its resource is ready
    private void updateEffects() {

        // The left slot only gets an image for gem types 4 to 6, hence its null check. Once a slot
        // is visible, its check stops passing until onShow hides it again.
        if (!this.leftSlot.visible &&
                this.leftSlot.image != null &&
                (this.leftSlot.image.resource.isReady() == true)) {

            this.leftSlot.image.delay = 7000;
            this.leftSlot.image.loopDelay = 7000;

            this.leftSlot.visible = true;
        }

        if (!this.rightSlot.visible &&
                this.rightSlot.image.resource.isReady() == true) {

            this.rightSlot.image.delay = 5000;
            this.rightSlot.image.loopDelay = 5000;

            this.rightSlot.visible = true;
        }
    }

    @Override
    public final Rect createComponent(int tag) {
        return null;
    }

    @Override
    public final View2 createComponentWith(TextString tag, boolean local) {
        return Scene.defaultCreateComponent(this, tag, local);
    }

    @Override
    public final void release() {
        if (this.frame != null) {
            this.frame.release();
        }

        Scene.defaultRelease(this);
    }

    @Override
    public final void setData(Element data) {
        // Only stores data and looks up stats; the widgets are rebuilt on the next draw, once
        // appliedGemId no longer matches.
        this.gemItem = (GemFormula) data;
        this.gemData = game.gemData.gemAt(this.gemItem.gemId);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout takes the tile's screen position and size, and an alpha packed from its own
        // and its parent's alpha.
        this.sprite.x = (short) screenX(this);
        this.sprite.y = (short) screenY(this);

        this.sprite.width = (short) this.width;
        this.sprite.height = (short) this.height;

        this.sprite.alpha = Canvas2.packRenderState(this.alpha, this.parentAlpha);

        // Rebuild the slot when the shown gem changed
        if (this.gemData == null) {
            // Example: a tile built for gem 7 and then given gem 9 sees 7 != 9 and rebuilds; a
            // tile built for no gem (-1) that still has none skips the rebuild.
            if (this.appliedGemId != -1) {
                onShow();
            }
        } else if (this.appliedGemId != this.gemData.id) {
            onShow();
        }

        this.iconLabel.visible = true;

        if (this.gemData != null) {
            updateEffects();

            this.gemIcon.visible = true;

            this.descLabel.visible = true;

            // The description text is set again on every draw, not only in onShow.
            TextString gemName = new TextString(">:").append(1);
            this.descLabel.setText(gemName, '0');
        } else {
            this.leftSlot.visible = false;
            this.rightSlot.visible = false;
            this.gemIcon.visible = false;
            this.descLabel.visible = false;
        }

        // Hovering hides everything but the title label and overrides the visibility set just
        // above.
        if (this.hovered == true) {

            this.leftSlot.visible = false;
            this.rightSlot.visible = false;
            this.gemIcon.visible = false;
            this.descLabel.visible = false;
        }

        this.sprite.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
        // Draws the tile centred on the given point instead of its own position, with the title
        // hidden and the description text left as last set. Unlike draw, it paints child views
        // afterwards and never calls onShow.
        this.sprite.x = (short) (x - this.width / 2);
        this.sprite.y = (short) (y - this.height / 2);

        this.sprite.width = (short) this.width;
        this.sprite.height = (short) this.height;

        this.sprite.alpha = Canvas2.packRenderState(this.alpha, this.parentAlpha);

        this.iconLabel.visible = false;

        if (this.gemData != null) {
            updateEffects();

            this.gemIcon.visible = true;

            this.descLabel.visible = true;
        } else {
            this.leftSlot.visible = false;
            this.rightSlot.visible = false;
            this.gemIcon.visible = false;
            this.descLabel.visible = false;
        }

        this.sprite.draw(canvas);

        Scene.drawChildren(this, canvas);
    }

    public final void bind(Layout sprite) {
        // Uses page 2 of the given layout, takes the tile size from that frame, and looks up
        // widgets by child id. createCopy relies on this to wire up a copied layout.
        this.sprite = sprite;
        this.sprite.page = 2;
        this.sprite.applyFrame();

        this.width = this.sprite.width;
        this.height = this.sprite.height;

        this.iconLabel = (Header) this.sprite.findChild(11);

        this.leftSlot = (Button2) this.sprite.findChild(12);
        this.rightSlot = (Button2) this.sprite.findChild(13);

        this.gemIcon = (Label) this.sprite.findChild(16);

        this.descLabel = (Header) this.sprite.findChild(17);
        this.descLabel.color = -1;
    }

    @Override
    public final void setListener(Event listener) {

        View2.defaultSetListener(this, listener);
    }

    @Override
    public final void addListener(View2 scene, Event listener) {

        Scene.addChild(this, scene, listener);
    }

    @Override
    public final void update() {
        Scene.tickChildren(this);

        // Selected tiles show layout page 3 and others page 2; applyFrame runs on every update,
        // not only when selection changes.
        if (this.selected == true) {

            this.sprite.page = 3;
            this.sprite.applyFrame();
        } else {
            this.sprite.page = 2;
            this.sprite.applyFrame();
        }

        this.sprite.update();

        Scene.finishTick(this);
    }

    @Override
    public final void removeListener(View2 scene, Event listener) {

        Scene.removeChild(this, scene, listener);
    }

    @Override
    public final boolean isActive() {

        return View2.defaultIsActive(this);
    }

    @Override
    public final boolean isSelectable() {
        // Tiles without gem stats cannot be selected.
        return this.gemData != null;
    }

    @Override
    public final Element getData() {

        return this.gemItem;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a copied layout but no data, so its gemItem and gemData stay null until
        // setData is called on it.
        Layout newSprite = this.sprite.copy();

        GemSlotPanel copyRef = new GemSlotPanel();

        copyRef.bind(newSprite);

        return copyRef;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {

        // Hides every widget and clears the left image first, so draw and updateEffects decide
        // what reappears.
        this.iconLabel.visible = false;

        this.leftSlot.visible = false;
        this.rightSlot.visible = false;
        this.gemIcon.visible = false;
        this.descLabel.visible = false;

        this.leftSlot.image = null;

        if (this.gemData == null) {
            this.appliedGemId = -1;

            TextString titleText = TextString.valueOf(0);
            this.iconLabel.setText(titleText, '0');
        } else {
            this.appliedGemId = this.gemData.id;

            TextString titleText;
            // Maps type to title the same way as the detail panel: 1 to 3 keep their number, 4 to
            // 6 share title 4 and load the baoshieffect image into the left slot, and other types
            // get 0.
            switch (this.gemData.type) {
                case 1:
                    titleText = TextString.valueOf(1);
                    break;
                case 2:
                    titleText = TextString.valueOf(2);
                    break;
                case 3:
                    titleText = TextString.valueOf(3);
                    break;
                case 4:
                case 5:
                case 6:
                    titleText = TextString.valueOf(4);

                    TextString effectName = new TextString("baoshieffect");

                    this.leftSlot.image = game.tileLayer.getDesc(effectName, null);
                    break;
                default:
                    titleText = TextString.valueOf(0);
            }

            this.iconLabel.setText(titleText, '0');

            // The right slot animation and the icon both come from the tile layer, keyed by gem
            // id.
            this.rightSlot.image = game.tileLayer.getDescByIndex(this.gemData.id, null);

            this.gemIcon.image = game.tileLayer.get(this.gemData.id);
        }
    }
}
