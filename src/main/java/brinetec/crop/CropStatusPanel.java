/*
 * Draws one crop row of a scrolling list by driving a Layout whose children are fetched by fixed
 * slot numbers. bind takes a layout, caches the button, the model view and its original board, and
 * copies the layout's origin and size into the tile. Each draw moves the layout to the tile's
 * position. It calls onShow whenever the bound item's id differs from lastId, and swaps in the
 * late-loading board once its root reports ready. onShow fills caption, status, description and
 * duration, and restarts the board load. createCopy binds a copied layout so the list can stamp
 * out more rows from one template.
 */
package brinetec.crop;

import brinetec.building.TextLookup;
import brinetec.graphics.Board;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.base.Element;
import brinetec.text3.ResourceInfo;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * List tile that shows a crop through an inner layout.
 */
public final class CropStatusPanel extends Tile {

    public Layout scene;
    public int mode;
    public Button label;
    public Button2 node;

    // Model boards: the one from the layout and the one being loaded
    public Board savedLayer;
    public Board pendingLayer;
    public boolean loaded;

    public ResourceInfo data;
    /**
     * onShow records the id it showed, so draw shows a tile whose item it has not shown yet (one
     * still outside the list's view, or given new data).
     */
    public int lastId = -2;

    public Container overlay;

    @Override
    public final void setData(Element data) {
        this.data = (ResourceInfo)data;
    }

    @Override
    public final Element getData() {
        return this.data;
    }

    @Override
    public Rect getHotspot(int index) {
        // Tiles expose no hotspots; every index yields null.
        return null;
    }

    @Override
    public final void release() {
        // overlay is set only on the template built by CropView, so copies made by createCopy skip
        // this.
        if(overlay != null) {
            overlay.release();
        }

        Scene.release(this);
    }

    @Override
    public void draw(Canvas2 canvas) {
        // The inner layout is moved to this tile's screen position on every draw, so it follows
        // scrolling.
        this.scene.x = (short) View2.getX(this);
        this.scene.y = (short) View2.getY(this);

        // Sync size with inner scene
        this.scene.left = (short) this.originX;
        this.scene.top = (short) this.originY;
        this.scene.size = Canvas2.sizeOf(this.clipWidth, this.clipHeight);

        // An id change means the tile was reused for another item, so its texts and board are
        // rebuilt.
        if(data.id != lastId) {
            onShow();
        }

        // Late-load model board when ready
        if(!loaded && pendingLayer.root.isReady()) {
            // The swap happens only once per onShow, because loaded stays true until onShow resets
            // it.
            this.node.image = pendingLayer;
            loaded = true;

            // Select the last child of the board
            int count = this.node.image.root.actions.size() - 1 ;

            // Selects the last action index: with three actions, size 3 - 1 gives index 2.
            this.node.image.select(count);
        }

        this.scene.drawWith(canvas);
    }

    @Override
    public void drawExtra(Canvas2 canvas, int screenX, int screenY) {}

    // --- Layout setup ---

    public void bind(Layout scene, int mode) {
        this.scene = scene;
        this.mode = mode;
        // page is set before relayout so the layout is arranged with it.
        this.scene.page = 10;

        this.scene.relayout();
        // Children are read after relayout, so slots 5 and 17 refer to the arranged layout.
        this.label = (Button) this.scene.getChild(5);

        // Model view
        this.node = (Button2) this.scene.getChild(17);

        // Board restored on refresh
        this.savedLayer = this.node.image;

        // Sync viewport
        this.originX = this.scene.left;
        this.originY = this.scene.top;
        this.width = this.scene.width;
        this.height = this.scene.height;
    }

    // --- Scene interface delegation ---

    @Override
    public final void setListener(Event event) {
        View2.setListener(this, event);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final View2 findComponent(TextString name, boolean deep) {
        return Scene.findComponent(this, name, deep);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    // --- Lifecycle ---

    @Override
    public void onShow() {
        // Recording the id first stops draw from calling onShow again on the next frame.
        this.lastId = this.data.id;
        // Set caption (name)
        Label caption = (Label) this.scene.getChild(16);
        caption.text = game.texts.getText(this.data.id);

        // Status
        ImageItem icon = (ImageItem) this.scene.getChild(3);
        Header header = (Header) this.scene.getChild(19);
        header.selectedIndex = -1;

        if(this.data.isDone()) {
            // Done crops show their tag after a ">:" prefix, have the button disabled and use icon
            // frame 5.
            header.setText(new TextString(">:").appendInt(this.data.tag), '0');
            header.selectedIndex = -1;
            this.label.enabled = false;
            icon.frame = 5;

        } else {
            this.label.enabled = true;

            // Otherwise a positive remaining count is shown with frame 4, and the total is shown
            // with frame 3.
            if(this.data.remaining > 0) {
                header.setText(TextString.ofInt(this.data.remaining), '0');
                icon.frame = 4;
            } else {
                header.setText(TextString.ofInt(this.data.total), '0');
                icon.frame = 3;
            }
        }

        // Reset to saved layer and prepare for refresh
        this.node.image = this.savedLayer;
        this.loaded = false;
        // The row shows the saved board until this new board is ready; draw then swaps it in.
        this.pendingLayer = game.tileLayer.createBoard(this.data.id, game.cropSettings);

        // Description
        CardSprite image = (CardSprite) this.scene.getChild(2);

        // The localized text has its first placeholder replaced by the crop amount.
        TextString format = TextLookup.getText(969223);
        TextString desc = format.replaceAll(game.placeholder0, TextString.ofInt(this.data.amount));

        image.font = 36;

        TextString s = new TextString("s");
        TextString m = new TextString("m");
        TextString h = new TextString("h");

        // Seconds pick a unit by integer division: 45 gives "45s", 90 gives "1m", 7200 gives "2h".
        TextString durationText = this.data.seconds < 60 ? TextString.ofInt(this.data.seconds).append2(s)
                                                : this.data.seconds < 60 * 60 ? TextString.ofInt(this.data.seconds / 60).append2(m)
                                                                               : TextString.ofInt(this.data.seconds / 60 / 60).append2(h);

        image.text = desc.replaceAll(game.placeholder1, durationText);
    }

    @Override
    public void onHide() {
        // Intentionally empty
    }

    @Override
    public Tile createCopy() {
        Layout copy = this.scene.copy();

        CropStatusPanel wrapper = new CropStatusPanel();
        // The copy is bound with the same mode but holds no data until the list calls setData.
        wrapper.bind(copy, this.mode);

        return wrapper;
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    // onTick: update inner scene engine
    @Override
    public final void onTick() {
        this.scene.update();
    }
}
