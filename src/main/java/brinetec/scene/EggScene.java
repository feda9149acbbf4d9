/*
 * Tile showing one PetCell, bound to a layout whose page draw switches by cell state: 6 for an
 * unoccupied cell, 7 for an occupied but inactive one and 5 for an active one. bindScene prepares
 * the layout on page 5, fetches widgets 2, 11 and 12 and loads the "egg" image, then leaves the
 * layout on page 7. For an active cell, draw starts the egg animation each time the layout
 * switches to page 5, and on every frame it shows either the countdown to cdEndTime or a fixed
 * ready text together with the progress button. Until the egg image loads, the page is left
 * unchanged. update releases the container if one is set and removes the child views.
 */
package brinetec.scene;

import brinetec.base.Element;
import brinetec.companion.Item;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village4.PetCell;
import brinetec.village4.TextLookup;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Tile showing one breeding cell: its egg and the time left until it is ready.
 */
public final class EggScene extends Tile {
    public Layout sceneData;

    /**
     * Never assigned in this class; update disposes it only when it has been set elsewhere.
     */
    public Container renderer;
    public PetCell cell;

    public Label label;
    public Button2 progressView;
    public Button2 eggView;
    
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
        if (this.renderer != null) {
            this.renderer.dispose();
        }
        Scene.removeAll(this);
    }

    @Override
    public final void setData(Element item) {
        this.cell = (PetCell) item;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        int readyCd;
        int now;

        this.sceneData.x = (short) View2.screenX(this);
        this.sceneData.y = (short) View2.screenY(this);
        this.sceneData.width = (short) this.width;
        this.sceneData.height = (short) this.height;
        this.sceneData.alpha = Canvas2.blend(this.alpha, this.parentAlpha);

        // Until the egg image loads, the egg stays hidden and the page is left as it is.
        if (this.eggView.image.image.isLoaded()) {
            // Frame time and loop time are both set to 4000 on every frame.
            this.eggView.image.frameTime = 4000;
            this.eggView.image.loopTime = 4000;

            if (this.cell.isOccupied()) {
                if (this.cell.isActive()) {
                    this.eggView.visible = true;
                    // The page check makes play run once each time the layout enters page 5, not
                    // on every frame; bindScene leaves page 7, so the first draw of an active cell
                    // always starts it.
                    if (this.sceneData.page != 5) {
                        this.sceneData.page = 5;

                        int pId = this.cell.getPId();
                        Item pet = this.game.petTable.roster.getPetById(pId);
                        // The second argument to play is the pet code minus 101; code 103 gives 2.
                        int p = pet.code - 101;
                        this.eggView.image.play(0, p);
                    }

                    now = this.game.calendarEnd.now();
                    // Remaining time is cdEndTime minus now; an end of 1000 at now 940 leaves 60,
                    // formatted with 1 and 3, and at 0 or below the cell counts as ready.
                    readyCd = this.cell.getCdEndTime() - now;
                    if (readyCd <= 0) {
                        this.progressView.visible = true;
                        // The ready text is text id 964212.
                        this.label.text = TextLookup.getText(964212);
                    } else {
                        this.progressView.visible = false;
                        this.label.text = TextString.formatTime(readyCd, 1, 3);
                    }
                } else {
                    if (this.sceneData.page != 7) {
                        this.sceneData.page = 7;
                    }
                }
            } else {
                if (this.sceneData.page != 6) {
                    this.sceneData.page = 6;
                }
            }
        } else {
            this.eggView.visible = false;
        }

        this.sceneData.draw(graphics);
    }

    @Override
    public final void drawExtra(Canvas2 graphics, int dx, int dy) {}
    
    public final void bindScene(Layout layout) {
        this.sceneData = layout;
        // Page 5 is set while prepare runs and the widgets are fetched; page 7 is set afterwards
        // so that the first draw of an active cell switches to 5 and starts the animation.
        this.sceneData.page = 5;

        this.sceneData.prepare();
        
        this.progressView = (Button2) this.sceneData.getWidget(2);
        this.eggView = (Button2) this.sceneData.getWidget(11);
        TextString eggStr = new TextString("egg");
        this.eggView.image = this.game.tileLayer.getDesc(eggStr, null);
        this.eggView.autoPlay = false;
        this.label = (Label) this.sceneData.getWidget(12);
        this.sceneData.page = 7;
        
        this.width = this.sceneData.width;
        this.height = this.sceneData.height;
    }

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
        // Not clickable, unlike BreedScene.
        return false;
    }

    @Override
    public final Element getData() {
        return this.cell;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own prepared layout but no container.
        Layout layout = this.sceneData.copy();

        EggScene copy = new EggScene();
        copy.bindScene(layout);

        return copy;
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onShow() {}
}
