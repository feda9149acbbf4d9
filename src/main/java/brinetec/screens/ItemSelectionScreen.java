/*
 * A list tile that shows one building type: its name, a time or cost figure with a matching icon
 * frame, and a board image that loads in the background. loadMode builds the layout for a first
 * instance, and createCopy clones that layout for further tiles with the same mode. setData
 * supplies the selection; draw notices when it changed, reruns onHide and onShow, and swaps the
 * loaded board in once its loader is done.
 */
package brinetec.screens;

import brinetec.graphics.Board;
import brinetec.building.BuildingType;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ItemSelectionScreen extends Tile {

    public Container mapView;
    public BuildingType selection;
    public Layout cityModel;
    public Button2 sceneNode;
    public int mode;
    public Button panelTemplate;
    public boolean dirty;
    public int lastId = 0;
    /**
     * savedState is the scene button's image captured at bind time and restored whenever the tile
     * is shown or hidden; pendingState is the board load started by onShow.
     */
    public Board savedState = null;
    public Board pendingState = null;

    private void bindModel(Layout m, int type) {
        this.cityModel = m;
        this.mode = type;
        // Elements 5 and 17 become the action button and the scene button, and the tile takes the
        // layout's width and height.
        this.cityModel.page = 10;
        this.panelTemplate = (Button) this.cityModel.element(5);
        this.cityModel.arrange();
        this.sceneNode = (Button2) this.cityModel.element(17);
        this.savedState = this.sceneNode.image;
        this.width = this.cityModel.width;
        this.height = this.cityModel.height;
    }

    @Override
    public final void onShow() {
        Label label16 = (Label) this.cityModel.element(16);
        int typeId = this.selection.count;
        label16.text = game.buildingNameTable.getName(typeId);
        ImageItem image3 = (ImageItem) this.cityModel.element(3);
        Header header19 = (Header) this.cityModel.element(19);
        header19.maxLength = -1;
        // Ready types show buildTime after the ">:" prefix with frame 5 and a disabled button.
        // Otherwise a positive width is shown with frame 4, or else the level with frame 3.
        if (this.selection.isReady()) {
            header19.setText(new TextString(">:").appendInt(selection.buildTime), '0');
            image3.frame = 5;
            this.panelTemplate.enabled = false;
        } else {
            this.panelTemplate.enabled = true;
            if (this.selection.width > 0) {
                header19.setText(TextString.ofInt(selection.width), '0');
                image3.frame = 4;
            } else {
                header19.setText(TextString.ofInt(selection.level), '0');
                image3.frame = 3;
            }
        }
        // Storing the shown count lets draw detect a changed selection and rebuild the tile.
        this.lastId = this.selection.count;

        // The placeholder image is restored and dirty is cleared, so draw installs the new board
        // only after its load finishes.
        this.sceneNode.image = this.savedState;

        this.dirty = false;

        // Start loading the board for the selection; drawWith shows it once loaded
        this.pendingState = game.tileLayer.load(selection.count, game.graphics);

        Label label2 = (Label) this.cityModel.element(2);
        // Label 2's visibility defaults to readiness; modes 1 to 3 hide it, and mode 4 replaces
        // its text.
        label2.visible = MathUtil.toFlag(this.selection.isReady());
        Header header4 = (Header) this.cityModel.element(4);
        switch (this.mode) {
            case 1:
                label2.visible = false;
                header4.visible = true;
                if (this.selection.maxCount > 0) {
                    // The shown number is maxCount minus 101, so maxCount 150 shows 49. A
                    // non-positive maxCount leaves header 4's text unchanged.
                    header4.setText(TextString.ofInt(this.selection.maxCount - 101), '0');
                }
                break;
            case 2:
                label2.visible = false;
                break;
            case 3:
                label2.visible = false;
                break;
            case 4:
                {
                    // Builds "+", then the upgradeId, then "%", so upgradeId 15 reads "+15%".
                    TextString sb = new TextString("%");
                    label2.text = new TextString("+");
                    label2.text = label2.text.appendInt(this.selection.upgradeId);
                    label2.text = label2.text.append2(sb);
                    break;
                }
            default:
                break;
        }
    }

    public final void loadMode(int mode) {
        this.mapView = game.createContainer();
        this.mapView.load(22, -1);
        this.bindModel(this.mapView.getLayout(22), mode);
    }

    @Override
    public final void draw(Canvas2 c) {
        this.cityModel.x = (short) View2.screenX(this);
        this.cityModel.y = (short) View2.screenY(this);
        this.cityModel.width = (short) this.width;
        this.cityModel.height = (short) this.height;
        this.cityModel.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
        // A different count means setData gave a new selection since the last onShow. Hiding and
        // showing again refreshes the texts and restarts the board load.
        if (this.selection.count != this.lastId) {
            this.onHide();
            this.onShow();
        }
        // pendingState must already be set by onShow here. dirty guards the swap, so the loaded
        // board is installed and the camera is centered inside layout rect 17 once per showing.
        if (!this.dirty && this.pendingState.loader.isDone()) {
            this.dirty = true;
            this.sceneNode.image = this.pendingState;
            Rect bed = this.cityModel.getRect(17);
            GameState2.centerCameraTopY(this.sceneNode, bed, 3);
        }
        this.cityModel.draw(c);
    }

    @Override
    public final void drawExtra(Canvas2 c, int offset, int maxCount) {
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final View2 findComponent(TextString name, boolean recursive) { return Scene.find(this, name, recursive); }
    @Override
    public final void setListener(Event l) { View2.bindListener(this, l); }
    @Override
    public final void onTick() { this.cityModel.pollAction(); }
    @Override
    public final void setData(Element obj) {
        this.selection = (BuildingType) obj;
    }
    @Override
    public final Element getData() {
        return this.selection;
    }
    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but no mapView, so only an instance built by loadMode
        // disposes a container in release.
        Layout layout = this.cityModel.copy();
        Tile t = new ItemSelectionScreen();
        ((ItemSelectionScreen) t).bindModel(layout, this.mode);
        return t;
    }
    @Override
    public final void onHide() {
        this.sceneNode.image = this.savedState;
    }
    @Override
    public final void removeChild(View2 c, Event l) { Scene.detach(this, c, l); }
    @Override
    public final void addChild(View2 c, Event l) { Scene.attach(this, c, l); }
    @Override
    public final boolean isVisible() { return View2.checkVisible(this); }
    @Override
    public final Rect getCell(int id) { return null; }
    @Override
    public final void release() {
        if (this.mapView != null) {
            this.mapView.dispose();
        }
        Scene.releaseChildren(this);
    }
}
