/*
 * Menu scene for one breeding cell that acts on three selections from its layout: 19 closes the
 * menu, 41 claims the cell's result, and 42 asks for confirmation before abandoning. The
 * constructor pushes a tile layer and creates a container; dispose releases both and then calls
 * previousScene with a null result. The caller sets sceneData, cell and, if needed, previousScene
 * before the scene is drawn or updated. A claim sends a villagecp/breed/claim request with event
 * 7703, the number ResponseHandler uses to add the new pet. Both claim and abandon fade the menu
 * out through closeWithFade.
 */
package brinetec.scene;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.companion.PetNameLookup;
import brinetec.petshop.PetPurchase;
import brinetec.server.ResponseHandler;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village4.PetCell;
import brinetec.village4.TextLookup;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BreedingMenuScene extends Scene {
    public Layout sceneData;
    public Container renderer;
    
    public PetCell cell;
    /**
     * Receives onResult(null) when this scene is disposed.
     */
    public Listener previousScene;

    /**
     * Resources are retained on construction and released in dispose.
     */
    public BreedingMenuScene() {
        // Paired with popLayer in dispose, so each construction must be matched by one dispose.
        this.game.tileLayer.pushLayer();
        this.renderer = this.game.createContainer();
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
    public final void dispose() {
        this.renderer.dispose();
        Scene.removeAll(this);
        
        // Pops the layer only after the container and the child views are released.
        this.game.tileLayer.popLayer();
        
        if (this.previousScene != null) {
            this.previousScene.onResult(null);
        }
    }

    @Override
    public final void draw(Canvas2 graphics) {
        this.sceneData.x = (short) View2.screenX(this);
        this.sceneData.y = (short) View2.screenY(this);
        this.sceneData.alpha = Canvas2.blend(this.alpha, this.parentAlpha);

        this.sceneData.draw(graphics);
        // Child views, such as an open dialog, are drawn over the layout.
        Scene.drawChildren(this, graphics);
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
    public final void update() {
        TextString purchaseStr;
        PetPurchase item;
        TextString villageCpStr;
        TextString breedStr;
        TextString claimStr;
        TextString key;
        int now;
        GameState gs;
        GameState2 gs2;
        ResponseHandler response;
        DataNode cellData;
        int pId;
        int cellIndex;

        // beginClick and endClick bracket the handling; every case breaks rather than returns, so
        // endClick always runs.
        Scene.beginClick(this);

        // Acts on the value returned by takeSelection; values other than 19, 41 and 42 do nothing.
        switch (this.sceneData.takeSelection()) {
            case 19:
                this.game.sound.playEffect(0);
                this.closeWithFade();
                break;
            case 41:
                this.game.sound.playEffect(0);
                // With a full pet list, a purchase prompt named by id 1340914 opens instead, and
                // the cell is left as it is.
                if (this.game.petTable.petList.isFull()) {
                    purchaseStr = PetNameLookup.lookupName(1340914);
                    item = new PetPurchase();
                    item.buy(1, purchaseStr, null, null);
                    break;
                }

                // The cell is deactivated locally before the request is sent.
                this.cell.setActive(false);

                // The current time is sent to the server as opdate.
                now = this.game.calendarEnd.now();

                response = this.game.mapNodes.responseHandler;
                cellIndex = this.cell.index;
                gs2 = GameState2.getInstance();
                villageCpStr = new TextString("villagecp");
                breedStr = new TextString("breed");
                claimStr = new TextString("claim");
                cellData = new DataNode();
                // Looked up by position in breedData.cells, which matches cell.index because
                // loadCells adds cells in index order.
                PetCell cell = (PetCell) gs2.breedData.cells.get(cellIndex);
                
                key = new TextString("cellIndex");
                // The index is sent counted from 1.
                cellData.put(key, cellIndex + 1);
                
                key.setValue("isNew");
                pId = cell.getPId();
                // isNew is 0 when the cell's pet id is already in petTable, and 1 otherwise.
                if (gs2.petTable.containsId(pId)) {
                    cellData.put(key, 0);
                } else {
                    cellData.put(key, 1);
                }
                
                key.setValue("opdate");
                cellData.put(key, now);

                gs = GameState.getInstance();
                gs2.mapNodes.sendRequest(
                    gs.serverHost, villageCpStr, breedStr, claimStr,
                    7703, cellData,
                    true, true, true, null);

                // The menu fades out at once, without waiting for the reply.
                this.closeWithFade();
                break;
            case 42:
                // With actionId 1, the listener's onResult sends the abandon request for this
                // menu's cell and fades this menu out.
                AbandonAction ask = new AbandonAction();
                ask.owner = this;
                ask.actionId = 1;

                // The dialog title and body come from text ids 964209 and 964219.
                TextString title = TextLookup.getText(964209);
                TextString text = TextLookup.getText(964219);

                DialogWindow dialog = new DialogWindow();
                dialog.showWithCancel(title, text, 6, ask, null);
                break;
        }

        Scene.endClick(this);
    }

    @Override
    public final void onChildReleased(View2 slot, Event e) {
        Scene.forwardRelease(this, slot, e);
    }

    @Override
    public final boolean isOpen() {
        return View2.checkOpen(this);
    }

    public final void closeWithFade() {
        Transition tr = new Transition();
        // The parent runs the configured transition on this scene.
        Transition.configure(tr, this, true, 6, 255, 0);
        this.parent.startTransition(this, tr);
    }
}
