/*
 * Draws one building-type row of a list through a Layout whose children are fetched by fixed slot
 * numbers. bind caches the button, the model view and its original board, and copies the layout
 * origin into the tile. draw moves the layout to the tile's position and rebuilds the row when
 * model.count differs from lastId. Once the pending board's root is ready, draw swaps it in and
 * centers the camera on it. onShow fills the caption, status and mode-specific labels, and
 * restarts the board load.
 */
package brinetec.screens;

import brinetec.building.BuildingType;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * List tile that shows a building type through an inner layout.
 * Uses bind() for the layout and mode.
 */
public final class StatePanel extends Tile {

    public Layout scene;
    public int mode;
    public Button label;
    public Button2 node;

    // Model boards: the one from the layout and the one being loaded
    public Board savedLayer = null;
    public Board pendingLayer = null;
    public boolean loaded = false;
    public BuildingType model;
    /**
     * Compared with model.count in draw; a mismatch triggers the rebuild.
     */
    public int lastId = 0;

    public Container overlay;

    @Override
    public final void setData(Element data) {
        this.model = (BuildingType)data;
    }

    @Override
    public Rect getHotspot(int index) {
        return null;
    }

    @Override
    public final void release() {
        if(overlay != null) {
            overlay.release();
        }

        Scene.release(this);
    }

    @Override
    public final Element getData() {
        return model;
    }

    @Override
    public void draw(Canvas2 context) {
        scene.x = (short) View2.getX(this);
        scene.y = (short) View2.getY(this);

        // Sync size from panel to inner scene
        scene.left = (short) this.originX;
        scene.top = (short) this.originY;
        scene.size = Canvas2.sizeOf(this.clipWidth, this.clipHeight);

        if(model.count != lastId){
            // onHide puts the saved board back before onShow starts a new load, so a stale board
            // is never left showing.
            onHide();
            onShow();
        }

        // Late-load model board when ready
        if(!loaded && pendingLayer.root.isReady()){
            // Set before the swap so the camera centering runs only once per onShow.
            loaded = true;
            node.image = pendingLayer;

            // Center camera on loaded model
            Rect bounds = scene.getBounds(17);

            // The camera is fitted to slot 17's bounds, the slot that holds node.
            GameState2.centerCameraTopY(node, bounds, 3);
        }

        // Render inner scene
        scene.drawWith(context);
    }

    @Override
    public void drawExtra(Canvas2 context, int priority, int screenOffsetY) {
        // Scene renders its own children, nothing extra needed
    }

    // --- Layout setup ---

    public void bind(Layout scene, int mode) {
        this.scene = scene;
        this.mode = mode;
        this.scene.page = 10;
        // Unlike CropStatusPanel, the button is read before relayout, and the tile's size is not
        // copied.
        label = (Button)this.scene.getChild(5);

        this.scene.relayout();
        node = (Button2)this.scene.getChild(17);
        savedLayer = node.image;

        // Sync viewport
        this.originX = this.scene.left;
        this.originY = this.scene.top;
    }

    // --- Scene interface delegation ---

    @Override
    public final void setListener(Event listener) {
        View2.setListener(this, listener);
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
    public final View2 findComponent(TextString name, boolean recursive) {
        return Scene.findComponent(this, name, recursive);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    // --- Lifecycle ---

    @Override
    public void onShow() {
        Label caption = (Label)this.scene.getChild(16);

        // model.count is used as the key for the caption text and, below, for the board.
        caption.text = game.texts.getText(model.count);

        // Status
        ImageItem badge = (ImageItem)this.scene.getChild(3);
        Header header = (Header)this.scene.getChild(19);
        header.selectedIndex = -1;

        // Ready types show buildTime after ">:" with the button disabled and frame 5; the others
        // show width or maxCount.
        if(model.isReady()){
            header.setText(new TextString(">:").appendInt(model.buildTime), '0');
            label.enabled = false;

            badge.frame = 5;
        } else {
            label.enabled = true;

            if(model.width > 0){
                // A hidden type always shows "0" in place of its number.
                header.setText(model.hidden ? new TextString("0") : TextString.ofInt(model.width), '0');
                badge.frame = 4;
            } else {
                header.setText(model.hidden ? new TextString("0") : TextString.ofInt(model.maxCount), '0');
                badge.frame = 3;
            }
        }

        // Updated after the status texts, so draw will not rebuild this row again until
        // model.count changes.
        lastId = model.count;

        node.image = savedLayer;
        loaded = false;
        // The board is built with the crop settings object, the same one the crop rows use.
        pendingLayer = game.tileLayer.createBoard(model.count, game.cropSettings);

        Label countSprite = (Label)this.scene.getChild(2);
        // By default the count label shows only for ready types; modes 1 to 3 then hide it in
        // every case.
        countSprite.visible = MathUtil.flag(model.isReady());

        Header header2 = (Header)this.scene.getChild(4);

        switch(this.mode){
            case 1: {
                countSprite.visible = false;
                header2.visible = true;

                if(model.maxCount > 0){
                    // header2 keeps its previous text when maxCount is zero or negative.
                    header2.setText(TextString.ofInt(model.maxCount - 101), '0');
                }
                break;
            }

            case 2: {
                countSprite.visible = false;
                break;
            }

            case 3: {
                countSprite.visible = false;
                break;
            }

            case 4: {
                TextString unit = new TextString("%");
                // Builds "+", then upgradeId, then "%": an upgradeId of 15 gives "+15%".
                countSprite.text = new TextString("+");
                countSprite.text = countSprite.text.appendInt(model.upgradeId);
                countSprite.text = countSprite.text.append2(unit);
                break;
            }
        }
    }

    @Override
    public void onHide() {
        // Restores the board cached by bind, dropping any loaded board from view.
        node.image = savedLayer;
    }

    @Override
    public Tile createCopy() {
        // Copy scene for new wrapper
        Layout copy = this.scene.copy();

        StatePanel wrapper = new StatePanel();
        // The copy shares the mode but has no model until setData is called.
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
