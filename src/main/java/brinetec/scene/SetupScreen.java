/*
 * A modal scene that presents one pet. The constructor pushes a tile layer and creates the
 * container, and open loads the layout, attaches an InfoPanel and a StatsPanel, and fades the
 * screen in. When breed data holds an entry for the pet's item id, open also adds a centered row
 * of BreedScene tiles, one per child link. update polls the layout action: 7 or 8 fades the screen
 * out and removes it from its parent, and 8 also passes the pet to the confirm listener. dispose
 * releases the container, pops the layer pushed in the constructor and calls any cancel listener
 * with null.
 */
package brinetec.scene;

import brinetec.transition.Transition;
import brinetec.village4.ParentLink;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.companion.Pet;
import brinetec.feeding.StatsPanel;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SetupScreen extends Scene {

    public Container stage;
    public Layout scene;
    public Pet placement;
    /**
     * Receives the pet when action 8 is polled.
     */
    public Listener confirmListener;
    /**
     * open clears this, so dispose reports null only to a listener assigned after open.
     */
    public Listener cancelListener;


    @Override
    public final Rect getHitRect(int index) {
        return null;
    }

    @Override
    public final View2 findChild(TextString string, boolean testOnly) {
        return Scene.findChildOf(this, string, testOnly);
    }

    @Override
    public final void dispose() {
        // The constructor always creates stage, so no null check is needed here.
        stage.release();
        Scene.disposeChildren(this);
        // Balances the push in the constructor: one layer per screen.
        Game.tileLayer.popLayer();
        if (this.cancelListener != null) {
            this.cancelListener.onResult(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        scene.x = (short) View2.getScreenX(this);
        scene.y = (short) View2.getScreenY(this);
        scene.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
        scene.draw(canvas);
        // Children are drawn after the layout, so they appear on top of it.
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.attachChild(this, view, event);
    }

    @Override
    public final void update() {
        // Children update before this screen polls its own action.
        Scene.updateChildren(this);

        // Action 7 closes the screen, action 8 also hands the pet to the confirm listener.
        switch (scene.pollAction()) {
            case 7:
                Game.sound.playEffect(0);
                break;

            case 8:
                Game.sound.playEffect(0);
                if (confirmListener != null) {
                    confirmListener.onResult(placement);
                }
                break;

            // With no closing action, changes are committed and the method returns without
            // starting a transition.
            default:
                Scene.commitChanges(this);
                return;
        }

        // The closing transition passes 255 then 0, where open passes 0 then 255; the parent's
        // removeChild receives it.
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.removeChild(this, transition);
        Scene.commitChanges(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.detachChild(this, view, event);
    }

    @Override
    public final boolean isEnabled() {
        return View2.checkEnabled(this);
    }

    /**
     * width and height must already be set, because the layout is sized and centered from them.
     */
    public final void open(Pet placement, Listener confirmListener) {
        this.placement = placement;
        this.confirmListener = confirmListener;
        this.cancelListener = null;

        stage.load(109, -1);
        scene = stage.getLayout(109);

        scene.page = 20;
        scene.width = (short) this.width;
        scene.height = (short) this.height;

        // Layout rect 10 gives the info panel's bounds, and rect 17 gives the stats panel's
        // bounds.
        Rect startRect = scene.getRect(10);

        InfoPanel infoPanel = new InfoPanel();
        infoPanel.initStage();
        // The pet is set before attaching, because the panel's draw reads its petId.
        infoPanel.setData(placement);
        Scene.attachChild(this, infoPanel, null);
        View2.setBounds(infoPanel, startRect.x, startRect.y, startRect.width, startRect.height);

        Rect startRect2 = scene.getRect(17);

        StatsPanel statsView = new StatsPanel();
        statsView.fillStats(placement);
        Scene.attachChild(this, statsView, null);
        View2.setBounds(statsView, startRect2.x, startRect2.y, startRect2.width, startRect2.height);

        TextString nameKey = TextString.ofInt(placement.item.id);
        // Breed data is keyed by the pet's item id written as text.
        if (Game.breedData.petsById.containsKey(nameKey)) {
            Rect startRect3 = scene.getRect(9);

            ParentLink parentLink = (ParentLink) Game.breedData.petsById.get(nameKey);
            ObjectList childLinks = parentLink.childLinks.toList();

            ObjectList refs = new ObjectList();
            int count = childLinks.size();
            for (int i = 0; i < count; i++) {
                CellRef ref = new CellRef();
                // Each child link is parsed as an int species id and paired with the pet's own
                // item id.
                ref.speciesId = ((TextString) childLinks.get(i)).toInt();
                ref.traitId = placement.item.id;
                refs.add(ref);
            }

            BreedScene breedScene = new BreedScene();
            // This single BreedScene is handed to the scroll area, and its width sets the tile
            // spacing.
            breedScene.showPanel();

            // Spread the tiles evenly over the area and center the row.
            ElasticScrollArea scrollArea = new ElasticScrollArea();
            ElasticScrollArea.init(scrollArea, true, refs, breedScene, null);
            // Splits the leftover width into count plus one gaps: an area 400 wide with three
            // tiles 80 wide gives (400 - 240) / 4 = 40.
            scrollArea.spacing = (startRect3.width - breedScene.width * count) / (count + 1);
            scrollArea.scrollPosition = 0;

            Scene.attachChild(this, scrollArea, null);

            // The row width counts gaps only between tiles: 240 + 40 * 2 = 320, so it starts (400
            // - 320) / 2 = 40 into the area.
            int areaW = breedScene.width * count + scrollArea.spacing * (count - 1);
            View2.setBounds(scrollArea, startRect3.x + (startRect3.width - areaW) / 2, startRect3.y, areaW, startRect3.height);
        }

        Label speciesLabel = (Label) scene.findElement(6);
        speciesLabel.image = Game.tileLayer.get(placement.item.id);
        speciesLabel.image = Game.tileLayer.get(placement.item.id);

        // Because scene.width was set to width above, equal sizes such as 480 and 480 give (480 -
        // 480) / 2 = 0.
        int startX = (width - scene.width) / 2;
        int startY = (height - scene.height) / 2;
        scene.x = (short) startX;
        scene.y = (short) startY;

        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.animateBounds(this, transition, startX, startY, scene.width, scene.height);
    }

    /**
     * The pushed layer stays until dispose pops it.
     */
    public SetupScreen() {
        Game.tileLayer.pushLayer();
        stage = Game.createContainer();
    }
}
