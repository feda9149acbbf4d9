/*
 * Builds and runs the breeding screen. It has three parts: a nursery grid of cells laid out over a
 * board image, a paged grid of reserve pets (queueView), and an action panel holding the pair to
 * breed, at most two pets. Everything is built lazily in the first update and guarded by started,
 * which draw also checks. Taps and drag releases come back through BreedCallback objects of
 * different kinds, which call handlePick, addToQueue, removeFromQueue and breedInCell. Each change
 * to the action panel is followed by refreshQueue or syncItems so the two grids agree, and the
 * breed button plays an animation whose listener sends the breed request.
 */
package brinetec.scene;

import brinetec.effects.PakAnimation;
import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.companion.PetComparator;
import brinetec.companion.PetManager;
import brinetec.companion.Item;
import brinetec.view.Scene;
import brinetec.registry.Sorter;
import brinetec.graphics.Board;
import brinetec.feeding.StatsPanel;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.PageGridView;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.SinglePageView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village4.PetCell;
import brinetec.village4.TextLookup;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class BreedView extends brinetec.scene6.Scene {
    /**
     * Holds layout 109, loaded in the first update and released in dispose.
     */
    public Container stage;
    /**
     * Child ids used: 3 hint label, 21 queue bounds, 28 and 30 page buttons, 31 page counter, 32
     * nursery board, 33 action panel bounds, 34 breed button.
     */
    public Layout root;
    public PageGridView nurseryView;
    public ScrollGridView queueView;
    public SinglePageView actionPanel;
    /**
     * Set on the first update, once the views exist; draw skips all drawing until then.
     */
    public boolean started;
    /**
     * Text 964217 with the placeholder filled by breedData.minLevel. It is put back in the hint
     * label whenever the pair is broken or a breed is sent.
     */
    public TextString breedCostLabel;
    /**
     * Holds the queue grid's page counter, which draw refreshes each frame.
     */
    public Header countdownLabel;

    /**
     * The three views point at the shared nullElement until the first update replaces them with
     * real views.
     */
    public BreedView() {
        this.nurseryView = (PageGridView) BreedView.nullElement;
        this.queueView = (ScrollGridView) BreedView.nullElement;
        this.actionPanel = (SinglePageView) BreedView.nullElement;
    }

    @Override
    public final Rect getBounds(final int n) {
        return null;
    }
    
    @Override
    public final View2 findView(final TextString name, final boolean recursive) {
        return Scene.findView(this, name, recursive);
    }
    
    @Override
    public final void dispose() {
        // popLayer undoes the pushLayer done in the first update.
        this.stage.release();
        Scene.dispose(this);
        this.game.tileLayer.popLayer();
    }
    
    /**
     * Decides what a tap on a nursery cell does, depending on its state. A cell that is not
     * occupied offers to open one, using the first empty cell's price (kind 7). An occupied,
     * active cell with time left offers to clear the cooldown for a price from the cost table
     * (kind 10). An occupied, active cell with no time left opens the breeding menu. An occupied
     * cell that is not active does nothing.
     */
    public final void breedInCell(final PetCell petCell) {
        if (petCell.isOccupied()) {
            if (petCell.isActive()) {
                final int now = this.game.calendarEnd.currentTime();
                final int n = petCell.getCdEndTime() - now;
                if (n > 0) {
                    final DialogWindow dialogWindow = new DialogWindow();
                    final BreedCallback breedCallback = new BreedCallback();
                    breedCallback.setTarget(this, 10);
                    dialogWindow.show(TextLookup.getText(964210), TextLookup.getText(964218).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.petRuleConfig.clearCostTable.costFor(n))), 6, breedCallback, null);
                }
                else {
                    final BreedingMenuScene breedingMenuScene = new BreedingMenuScene();
                    breedingMenuScene.cell = petCell;
                    breedingMenuScene.previousScene = null;
                    breedingMenuScene.renderer.load(109, -1);
                    breedingMenuScene.sceneData = breedingMenuScene.renderer.getLayout(109);
                    breedingMenuScene.sceneData.page = 21;
                    breedingMenuScene.sceneData.width = (short)breedingMenuScene.width;
                    breedingMenuScene.sceneData.height = (short)breedingMenuScene.height;
                    // The menu shows a new Pet at level 1, built from the roster entry for the
                    // cell's pId, with its star level taken from slot 2 of the cell.
                    final int pId = petCell.getPId();
                    final Item pet = breedingMenuScene.game.petTable.roster.getPetById(pId);
                    final Pet pet2 = new Pet();
                    pet2.item = pet;
                    pet2.setLevel(1);
                    pet2.setStarLevel(petCell.slots.valueAt(2));
                    final Rect bounds = breedingMenuScene.sceneData.getChildBounds(22);
                    final InfoPanel breedingMenuScene2 = new InfoPanel();
                    breedingMenuScene2.initStage();
                    breedingMenuScene2.setData(pet2);
                    Scene.addChild(breedingMenuScene, breedingMenuScene2, null);
                    View2.setBounds(breedingMenuScene2, bounds.x, bounds.y, bounds.width, bounds.height);
                    final Rect bounds2 = breedingMenuScene.sceneData.getChildBounds(40);
                    final StatsPanel statsPanel = new StatsPanel();
                    statsPanel.fillStats(pet2);
                    Scene.addChild(breedingMenuScene, statsPanel, null);
                    View2.setBounds(statsPanel, bounds2.x, bounds2.y, bounds2.width, bounds2.height);
                    final Label label = (Label)breedingMenuScene.sceneData.getChild(39);
                    label.text = breedingMenuScene.game.buildingNameTable.get(pet.id);
                    label.text = breedingMenuScene.game.texts.get(pet.type);
                    ((Counter)breedingMenuScene.sceneData.getChild(43)).image = breedingMenuScene.game.petTable.getIcon(pet.id);
                    // Centres the layout in the scene: an 800-wide scene with a 600-wide layout
                    // gives an offset of 100.
                    final int offsetX = (breedingMenuScene.width - breedingMenuScene.sceneData.width) / 2;
                    final int offsetY = (breedingMenuScene.height - breedingMenuScene.sceneData.height) / 2;
                    breedingMenuScene.sceneData.x = (short)offsetX;
                    breedingMenuScene.sceneData.y = (short)offsetY;
                    final Transition transition = new Transition();
                    Transition.setup(transition, breedingMenuScene, false, 6, 0, 255);
                    View2.openWith(breedingMenuScene, transition, offsetX, offsetY, breedingMenuScene.sceneData.width, breedingMenuScene.sceneData.height);
                }
            }
        }
        else {
            final DialogWindow dialogWindow2 = new DialogWindow();
            final BreedCallback breedCallback2 = new BreedCallback();
            breedCallback2.setTarget(this, 7);
            dialogWindow2.show(TextLookup.getText(964211), TextLookup.getText(964214).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.breedData.fbMoney.get(this.game.breedData.findEmptyCell()))), 6, breedCallback2, null);
        }
    }
    
    /**
     * SetupScreen gets a callback that moves the pet to the other side. A pet still in the queue
     * grid gets kind 2 (addToQueue); any other pet, meaning one in the action panel, gets kind 5
     * (removeFromQueue).
     */
    public final void handlePick(final Pet pet) {
        if (this.queueView.source.indexOf(pet) >= 0) {
            final BreedCallback breedCallback = new BreedCallback();
            breedCallback.setTarget(this, 2);
            new SetupScreen().open(pet, breedCallback);
        }
        else {
            final BreedCallback breedCallback2 = new BreedCallback();
            breedCallback2.setTarget(this, 5);
            new SetupScreen().open(pet, breedCallback2);
        }
        InputState.deactivate();
    }
    
    @Override
    public final void setTexture(final Element element) {
    }
    
    /**
     * Child 3 of the root layout shows either breedCostLabel or the pair-ready text.
     */
    public final void setLabel(final TextString text) {
        ((Label)this.root.getChild(3)).text = text;
    }
    
    @Override
    public final void draw(final Canvas2 canvas2) {
        if (this.started) {
            this.root.x = (short)View2.getX(this);
            this.root.y = (short)View2.getY(this);
            this.root.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
            // Shows the queue page as a 1-based index and the total: page index 0 of 3 pages gives
            // "1:=:3".
            this.countdownLabel.setText(new TextString("").appendInt(this.queueView.pageIndex + 1).appendString(":=:").appendInt(this.queueView.pageTotal), '0');
            this.root.draw(canvas2);
            Scene.draw(this, canvas2);
        }
    }
    
    @Override
    public final void onEvent(final Event event) {
        View2.queueEvent(this, event);
    }
    
    @Override
    public final void addChild(final View2 view2, final Event event) {
        Scene.addChild(this, view2, event);
    }
    
    @Override
    public final void update() {
        // The first update builds the whole screen; later updates only run the shared update and
        // the button handling.
        if (!this.started) {
            this.started = true;
            this.name = this.game.mapSubScreenName;
            // Pushed here and popped in dispose, so each screen opened must be disposed to keep
            // the tile layers balanced.
            this.game.tileLayer.pushLayer();
            this.stage = this.game.createContainer();
            this.stage.load(109, -1);
            this.root = this.stage.getLayout(109);
            this.root.width = (short)this.width;
            this.root.height = (short)this.height;
            final TextString boardName = new TextString("3013");
            final Button2 button2 = (Button2)this.root.getChild(32);
            this.game.tileLayer.getPak(boardName);
            // The board from pak "3013" becomes the nursery button's image, and its sprites mark
            // where the cells sit.
            button2.image = this.game.tileLayer.getDesc(boardName, null);
            // One EggScene is the cell template, and its size sets every cell's rect.
            final EggScene eggScene = new EggScene();
            eggScene.renderer = eggScene.game.createContainer();
            eggScene.renderer.load(109, -1);
            eggScene.bindScene(eggScene.renderer.getLayout(109));
            final BreedCallback breedCallback = new BreedCallback();
            breedCallback.setTarget(this, 8);
            final Rect bounds = this.root.getChildBounds(32);
            final Board board = button2.image;
            final int count = board.sprites.size();
            final ObjectList points = new ObjectList();
            // the first sprite is skipped; each other one gives the bottom centre of a cell
            for (int i = 1; i < count; ++i) {
                final Board sprite = (Board)board.sprites.get(i);
                final Point2 point2 = new Point2();
                point2.x = sprite.x + sprite.width / 2;
                point2.y = sprite.y + sprite.height;
                points.add(point2);
            }
            final ObjectList list = new ObjectList();
            for (int i = 0, pointCount = points.size(); i < pointCount; ++i) {
                final Point2 point3 = (Point2)points.get(i);
                final Rect rect = new Rect();
                list.add(rect);
                // Each cell rect puts the egg's bottom centre on the sprite point, then shifts it
                // by half the nursery bounds. A point of (120, 90), an egg of 60×80 and bounds of
                // 200×100 give x = 120 - 30 + 100 = 190 and y = 90 - 80 + 50 = 60.
                rect.x = point3.x - eggScene.width / 2 + bounds.width / 2;
                rect.y = point3.y - eggScene.height + bounds.height / 2;
                rect.width = eggScene.width;
                rect.height = eggScene.height;
            }
            this.nurseryView = new PageGridView();
            // Cell i of breedData.cells is paired with rect i, and taps go to kind 8.
            PageGridView.bind(this.nurseryView, this.game.breedData.cells, eggScene, breedCallback, list);
            View2.setBounds(this.nurseryView, bounds.x, bounds.y, bounds.width, bounds.height);
            Scene.addChild(this, this.nurseryView, null);
            final InfoPanel breedView = new InfoPanel();
            breedView.initStage();
            final BreedCallback breedCallback2 = new BreedCallback();
            breedCallback2.setTarget(this, 1);
            final BreedCallback breedCallback3 = new BreedCallback();
            breedCallback3.setTarget(this, 3);
            final Rect queueBounds = this.root.getChildBounds(21);
            this.queueView = new ScrollGridView();
            final ObjectList list2 = new ObjectList();
            // The queue grid starts with an empty list that refreshQueue fills below. Taps go to
            // kind 1 and releases to kind 3.
            ScrollGridView.bind(this.queueView, true, list2, breedView, breedCallback2);
            this.queueView.columns = 3;
            this.queueView.scrollOffset = 0;
            this.queueView.releaseListener = breedCallback3;
            View2.setBounds(this.queueView, queueBounds.x, queueBounds.y, queueBounds.width, queueBounds.height);
            Scene.addChild(this, this.queueView, null);
            final TrackView breedView2 = new TrackView();
            final BreedCallback breedCallback4 = new BreedCallback();
            breedCallback4.setTarget(this, 4);
            final BreedCallback breedCallback5 = new BreedCallback();
            breedCallback5.setTarget(this, 6);
            final Rect panelBounds = this.root.getChildBounds(33);
            this.actionPanel = new SinglePageView();
            final ObjectList list3 = new ObjectList();
            final TrackOrder breedView3 = new TrackOrder();
            // The action panel shows TrackState wrappers through TrackView, ordered by TrackOrder.
            // Taps go to kind 4 and releases to kind 6.
            SinglePageView.bind(this.actionPanel, list3, breedView2, breedCallback4, breedView3);
            this.actionPanel.releaseListener = breedCallback5;
            View2.setBounds(this.actionPanel, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);
            Scene.addChild(this, this.actionPanel, null);
            this.refreshQueue();
            final Label label = (Label)this.root.getChild(3);
            this.breedCostLabel = TextLookup.getText(964217);
            // The hint asks for the minimum level that refreshQueue also uses to filter pets.
            this.breedCostLabel = this.breedCostLabel.replaceAll(this.game.placeholder0, TextString.ofInt(this.game.breedData.minLevel));
            label.text = this.breedCostLabel;
            (this.countdownLabel = (Header)this.root.getChild(31)).spacing = -1;
        }
        Scene.update(this);
        // Pressed buttons are handled only while the main scene layer is not blocking.
        if (!View2.isBlocking(this.game.mainSceneLayer)) {
            switch (this.root.getPressedId()) {
                case 28:
                    this.queueView.previousPage();
                    break;
                case 30:
                    this.queueView.nextPage();
                    break;
                case 34:
                    // Breeding needs a full pair and an occupied cell that is not active. Kind 9
                    // repeats the same cell search when the animation's listener fires.
                    if (this.actionPanel.source.size() >= 2) {
                        PetCell petCell = null;
                        for (int i = 0, cellCount = this.game.breedData.cells.size(); i < cellCount; ++i) {
                            final PetCell petCell2 = (PetCell)this.game.breedData.cells.get(i);
                            if (!petCell2.isActive() && petCell2.isOccupied()) {
                                petCell = petCell2;
                                break;
                            }
                        }
                        if (petCell != null) {
                            this.game.sound.playEffect(0);
                            final BreedCallback breedCallback6 = new BreedCallback();
                            breedCallback6.setTarget(this, 9);
                            final PakAnimation pakAnimation = new PakAnimation();
                            pakAnimation.configure(new TextString("breed"), 0, ScreenMetrics.getLayoutWidth() / 2, ScreenMetrics.getLayoutHeight() / 2);
                            pakAnimation.listener = breedCallback6;
                            // Nothing is sent here. The animation is centred on the layout, and
                            // its kind 9 listener sends the breed request.
                            View2.queueEvent(this.game.mainSceneLayer, pakAnimation);
                            break;
                        }
                        this.game.sound.playEffect(13);
                        new CardPopup().show(TextLookup.getText(964208), 6, 1, null);
                        break;
                    }
                    else {
                        this.game.sound.playEffect(13);
                        new CardPopup().show(TextLookup.getText(964216), 6, 1, null);
                        break;
                    }
                default:
                    break;
            }
        }
        Scene.finishUpdate(this);
    }
    
    /**
     * Moves a pet from the queue grid into the action panel. A third pick shows popup 964208 and
     * leaves both lists unchanged. Reaching two pets swaps the hint to text 964215.
     */
    public final void addToQueue(final Pet placement) {
        if (this.actionPanel.source.size() >= 2) {
            new CardPopup().show(TextLookup.getText(964208), 6, 1, null);
        }
        else {
            final TrackState trackState = new TrackState();
            trackState.placement = placement;
            this.actionPanel.source.add(trackState);
            this.queueView.source.remove(placement);
            this.actionPanel.syncItems();
            this.queueView.syncItems();
            if (this.actionPanel.source.size() >= 2) {
                this.setLabel(TextLookup.getText(964215));
            }
        }
    }
    
    @Override
    public final void removeChild(final View2 view2, final Event event) {
        Scene.removeChild(this, view2, event);
    }
    
    public final void removeFromQueue(final Pet placement) {
        // Scans backwards so that removeAt does not shift entries not yet checked. The comparison
        // is by reference, so only entries wrapping this exact Pet are removed.
        for (int i = this.actionPanel.source.size() - 1; i >= 0; --i) {
            if (((TrackState)this.actionPanel.source.get(i)).placement == placement) {
                this.actionPanel.source.removeAt(i);
            }
        }
        this.setLabel(this.breedCostLabel);
        // The pet is not put back directly: refreshQueue rebuilds the queue, so the pet reappears
        // in sorted order and only if it still qualifies.
        this.refreshQueue();
        this.actionPanel.syncItems();
        this.queueView.syncItems();
    }
    
    @Override
    public final boolean isBlocking() {
        return View2.isBlocking(this);
    }
    
    @Override
    public final Element getTexture() {
        return null;
    }
    
    /**
     * The screen covers the whole display, hides the scenes beneath it and is not treated as a
     * popup.
     */
    @Override
    public final boolean isFullScreen() {
        return true;
    }
    
    @Override
    public final boolean hidesBelow() {
        return true;
    }
    
    @Override
    public final boolean isTransparent() {
        return false;
    }
    
    @Override
    public final void onShow() {
    }
    
    @Override
    public final int getBackgroundMusic() {
        return -1;
    }
    
    @Override
    public final boolean isPopup() {
        return false;
    }
    
    /**
     * Rebuilds the queue grid from the reserve pets. A pet is listed if it is not special, is at
     * least breedData.minLevel, and no action-panel pet shares its template id (item.id). The list
     * is then sorted and cut down to one pet per template.
     */
    public final void refreshQueue() {
        final ObjectList pets = this.game.petTable.petList.reservePets.list;
        this.queueView.source.clear();
        for (int count = pets.size(), i = 0; i < count; ++i) {
            final Pet pet = (Pet)pets.get(i);
            if (!PetManager.isSpecial(pet) && pet.getLevel() >= this.game.breedData.minLevel) {
                final int queued = this.actionPanel.source.size();
                boolean found = false;
                for (int j = 0; j < queued; ++j) {
                    if (pet.item.id == ((TrackState)this.actionPanel.source.get(j)).placement.item.id) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.queueView.source.add(pet);
                }
            }
        }
        final PetComparator sortOptions = new PetComparator();
        sortOptions.setSortOptions(false, true, true, true, false);
        Sorter.sort(this.queueView.source, sortOptions, false);
        // keep only the first pet of each template
        for (int k = this.queueView.source.size() - 1; k >= 0; --k) {
            final Pet pet2 = (Pet)this.queueView.source.get(k);
            for (int l = 0; l < k; ++l) {
                if (pet2.item.id == ((Pet)this.queueView.source.get(l)).item.id) {
                    this.queueView.source.removeAt(k);
                    break;
                }
            }
        }
    }
}
