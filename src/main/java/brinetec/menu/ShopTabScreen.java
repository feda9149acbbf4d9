/*
 * A popup tile that cannot be selected and shows a title, a description and a button for one of
 * five entries, chosen by the integer held in result. attachView takes a Layout, switches it to
 * page 2, lays it out, copies its size into the tile and then calls onShow. onShow fills labels
 * 0x1a and 1 from TextLookup according to result.value, and value 0 also disables button 2. On
 * every frame draw moves the layout to the tile's own position and size before drawing it. update
 * polls the layout's selection, and when button 2 is selected it plays sound effect 0 and passes
 * result to callback if one is set.
 */
package brinetec.menu;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.dragon.TextLookup;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ShopTabScreen extends Tile {
    public Layout view;
    public Container scene;
    /**
     * Holds the entry index that onShow reads and that is passed to callback. setResult casts any
     * Element to IntValue, so an argument of another type throws ClassCastException.
     */
    public IntValue result;
    public Listener callback;

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final View2 findChild(final TextString name, final boolean allowDeep) {
        return Scene.findChild(this, name, allowDeep);
    }

    @Override
    public final Rect getRect(final int id) {
        return null;
    }

    @Override
    public final void attachTo(final View2 child, final Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void detachFrom(final View2 child, final Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isDone() {
        return View2.isBusy(this);
    }

    @Override
    public final void dispose() {
        // scene is set only by an owner that builds a container for the tile. A tile made by
        // createCopy has none, so the null check is needed.
        if (this.scene != null) {
            this.scene.dispose();
        }
        Scene.release(this);
    }

    @Override
    public final Element getData() {
        return this.result;
    }

    @Override
    public final void setResult(final Element result) {
        this.result = (IntValue) result;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own copy of the layout but shares the same IntValue object through
        // setResult, so a change to result.value is seen by both tiles. callback is not carried
        // over.
        final Layout copy = this.view.createCopy();
        final ShopTabScreen tile = new ShopTabScreen();
        tile.setResult(this.result);
        tile.attachView(copy);
        return tile;
    }

    @Override
    public final void onShow() {
        final Label titleLabel = (Label) this.view.findById(0x1a);
        final Label descLabel = (Label) this.view.findById(1);
        final Button button = (Button) this.view.findById(2);
        // setResult must have been called before this runs. A value outside 0 to 4 matches no case
        // and leaves the labels as the layout provided them.
        switch (this.result.value) {
            case 0: {
                titleLabel.text = TextLookup.lookup(0x154d56);
                descLabel.text = TextLookup.lookup(0x154d5b);
                // Only entry 0 disables the button. The other cases never set enabled back to
                // true, so the button keeps whatever state the layout gave it.
                button.enabled = false;
                break;
            }
            case 1: {
                titleLabel.text = TextLookup.lookup(0x154d57);
                descLabel.text = TextLookup.lookup(0x154d5c);
                break;
            }
            case 2: {
                titleLabel.text = TextLookup.lookup(0x154d58);
                descLabel.text = TextLookup.lookup(0x154d5d);
                break;
            }
            case 3: {
                titleLabel.text = TextLookup.lookup(0x154d59);
                descLabel.text = TextLookup.lookup(0x154d5e);
                break;
            }
            case 4: {
                titleLabel.text = TextLookup.lookup(0x154d5a);
                descLabel.text = TextLookup.lookup(0x154d5f);
                break;
            }
        }
    }

    @Override
    public final void onHide() {
    }

    public final void attachView(final Layout view) {
        this.view = view;
        // The page is set before relayout, so the width and height copied below come from the
        // relayout that follows.
        this.view.page = 2;
        this.view.relayout();
        this.screenWidth = this.view.width;
        this.screenHeight = this.view.height;
        this.onShow();
    }

    @Override
    public final void draw(final Canvas2 target) {
        this.view.x = (short) View2.getX(this);
        this.view.y = (short) View2.getY(this);
        this.view.width = (short) this.screenWidth;
        this.view.height = (short) this.screenHeight;
        // size receives this tile's alpha and its parent's alpha packed into one value.
        this.view.size = Canvas2.pack(this.alpha, this.parentAlpha);
        this.view.draw(target);
    }

    @Override
    public final void drawExtra(final Canvas2 target, final int x, final int y) {
    }

    @Override
    public final void onEvent(final Event event) {
        View2.sendEvent(this, event);
    }

    @Override
    public final void update() {
        // The selection is polled on every update. Only id 2, the button that onShow looks up,
        // triggers the sound and the callback.
        switch (this.view.getSelectedId()) {
            case 2: {
                this.game.sound.playEffect(0);
                if (this.callback != null) {
                    this.callback.onResult(this.result);
                }
                break;
            }
        }
    }
}
