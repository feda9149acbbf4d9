/*
 * Shows one dice face as a list tile. setLayout binds the tile to a page of a layout, takes its
 * icon button and sizes the tile to the laid-out page. onShow fetches the dice sprite and leaves
 * the icon disabled. Each draw moves the layout onto the tile, and once the sprite's frames have
 * loaded it enables the icon and starts the frame for the face, only once per show.
 */
package brinetec.dice;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * List tile of DicePanel showing one dice face: the dice sprite ("shaizi") on the frame of the
 * face, in the icon tile of layout page 42 (child 28).
 */
public final class DiceItem extends Tile {
    public Container container;
    public Layout layout;
    public IntValue face;
    public Button2 icon;
    /**
     * Set once the face's frame has been started; onShow clears it, so the next show picks the
     * frame again.
     */
    public boolean iconReady;

    @Override
    public final Rect getBounds(int position) {
        return null;
    }

    @Override
    public final View2 createView(TextString name, boolean recursive) {
        return Scene.findView(this, name, recursive);
    }

    @Override
    public final void dispose() {
        // Releases the container only when one has been set.
        if (this.container != null) {
            this.container.release();
        }
    }

    @Override
    public final void setData(Element val) {
        this.face = (IntValue) val;
    }

    @Override
    public final Element getData() {
        return this.face;
    }

    public final void setLayout(Layout l) {
        this.layout = l;
        this.layout.page = 42;
        this.icon = (Button2) this.layout.getChildView(28);
        // The icon stays disabled until draw finds the sprite's frames loaded.
        this.icon.enabled = false;
        // Layout runs before the size is copied, so the tile takes the laid-out page's width and
        // height.
        this.layout.layoutAll();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final Tile createCopy() {
        // Each copy gets its own layout, so copies never share view state.
        DiceItem item = new DiceItem();
        item.setLayout(this.layout.copyLayout());
        return item;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void onShow() {
        this.iconReady = false;
        this.icon.image = this.game.tileLayer.getDesc(new TextString("shaizi"), null);
        this.icon.enabled = false;
    }

    @Override
    public final void draw(Canvas2 surface) {
        // Repositioned every draw, so the layout follows the tile wherever the list moves it.
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        // Faces 1 to 6 are frames 0 to 5 of the dice sprite.
        if (!this.iconReady && this.icon.image.frames.hasFrames()) {
            this.icon.enabled = true;
            this.iconReady = true;
            this.icon.image.playFrame(0, this.face.value - 1);
        }
        this.layout.draw(surface);
    }
}
