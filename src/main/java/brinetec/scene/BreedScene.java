/*
 * Tile for one breeding outcome, identified by a CellRef holding a species id and a trait id, and
 * drawn from layout 109 on page 8. showPanel opens that layout in a new container and binds the
 * egg button and the three labels; createCopy binds a copy of the layout instead, so copies have
 * no container. onShow fills the labels from the roster entry for speciesId and prepares the egg
 * image only when breedData has speciesId recorded under the key traitId. draw positions the
 * layout every frame and reveals the egg once its image has loaded, and update releases the
 * container and removes the child views.
 */
package brinetec.scene;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Item;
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
import brinetec.widget.Layout;

public final class BreedScene extends Tile {
    public Layout sceneData;

    public Container renderer;
    public CellRef cellRef;

    public Header infoLabel;
    public Header levelLabel;
    public Header goldLabel;

    public Button2 eggView;

    private void bindScene(Layout layout) {
        this.sceneData = layout;
        // The page is chosen before prepare runs and before widgets are fetched.
        this.sceneData.page = 8;

        this.sceneData.prepare();

        // Widgets as cast here: 38 is the egg button, 18 the level, 58 the gold and 59 the info
        // label.
        this.eggView = (Button2) this.sceneData.getWidget(38);
        this.levelLabel = (Header) this.sceneData.getWidget(18);
        this.goldLabel = (Header) this.sceneData.getWidget(58);
        this.infoLabel = (Header) this.sceneData.getWidget(59);

        // The tile takes its size from the bound layout.
        this.width = this.sceneData.width;
        this.height = this.sceneData.height;
    }

    @Override
    public final Rect getArea(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString labelStr, boolean siblingSearch) {
        return Scene.findChild(this, labelStr, siblingSearch);
    }

    @Override
    public final void update() {
        // renderer is null on tiles made by createCopy, because only showPanel creates one.
        if (this.renderer != null) {
            this.renderer.dispose();
        }
        Scene.removeAll(this);
    }

    @Override
    public final void setData(Element item) {
        this.cellRef = (CellRef) item;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // The layout follows the tile's screen position and size on every frame, with alpha
        // blended from this view and its parent.
        this.sceneData.x = (short) View2.screenX(this);
        this.sceneData.y = (short) View2.screenY(this);
        this.sceneData.width = (short) this.width;
        this.sceneData.height = (short) this.height;
        this.sceneData.alpha = Canvas2.blend(this.alpha, this.parentAlpha);

        // The egg is placed only once: after visible is set to true this block is skipped, and
        // while the image is still loading the egg stays hidden and is tried again next frame.
        if (this.game.breedData.hasTraitValue(this.cellRef.traitId, this.cellRef.speciesId)
            &&
            !this.eggView.visible)
        {
            if (this.eggView.image.image.isLoaded()) {
                Rect dstRef = this.sceneData.getWidgetBounds(38);
                // Positions the egg against the bounds of widget 38 before it is shown.
                GameState2.centerCameraY(this.eggView, dstRef, 3);
                this.eggView.visible = true;
            } else {
                this.eggView.visible = false;
            }
        }

        this.levelLabel.visible = true;
        this.goldLabel.visible = true;
        this.infoLabel.visible = true;
        
        this.sceneData.draw(graphics);
    }

    @Override
    public final void drawExtra(Canvas2 graphics, int dx, int dy) {}
    
    @Override
    public final void onEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void onChildPressed(View2 slot, Event e) {
        Scene.forwardPress(this, slot, e);
    }

    @Override
    public final void onClick() {
        this.sceneData.takeSelection();
    }

    @Override
    public final void onChildReleased(View2 slot, Event e) {
        Scene.forwardRelease(this, slot, e);
    }

    @Override
    public final boolean isOpen() {
        return View2.checkOpen(this);
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final Element getData() {
        return this.cellRef;
    }

    @Override
    public final Tile createCopy() {
        Layout layout = this.sceneData.copy();
        BreedScene copy = new BreedScene();
        copy.bindScene(layout);

        return copy;
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onShow() {
        Item pet = this.game.petTable.roster.getPetById(this.cellRef.speciesId);

        // The gold label shows tier minus one, padded with '0'; tier 3 gives 2.
        TextString goldCostStr = TextString.ofInt(pet.tier - 1);
        this.goldLabel.setDigits(goldCostStr, '0');

        // The info label shows code minus 101; code 104 gives 3.
        TextString levelReqStr = TextString.ofInt(pet.code - 101);
        this.infoLabel.setDigits(levelReqStr, '0');

        TextString levelStr;
        // The egg stays hidden until draw finds its image loaded.
        this.eggView.visible = false;
        if (this.game.breedData.hasTraitValue(this.cellRef.traitId, this.cellRef.speciesId)) {
            // The level shows pet.count only when the trait is recorded, and 0 otherwise.
            levelStr = TextString.ofInt(pet.count);

            this.eggView.image = this.game.tileLayer.getDesc(pet.imageName, null);
            // With autoPlay off, the image does not start animating by itself.
            this.eggView.autoPlay = false;
        } else {
            levelStr = TextString.ofInt(0);
        }

        this.levelLabel.setDigits(levelStr, '0');
    }

    /**
     * Opens layout 109 in a new container and binds this tile to it.
     */
    public final void showPanel() {
        this.renderer = this.game.createContainer();
        // Opens layout 109 with -1 as the second argument, then fetches that same layout to bind.
        this.renderer.open(109, -1);

        Layout layout = this.renderer.getLayout(109);
        this.bindScene(layout);
    }
}
