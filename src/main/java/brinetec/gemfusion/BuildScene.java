/*
 * Builds the gem fusion page inside a ContractScreen. bindSlot lays out an inventory screen and a
 * BuildPanel in two areas of layout 33 and binds both to the chosen pet. setSource later retargets
 * both to another pet. ActionHandler reaches the shared inventory through this scene's game, panel
 * and grid fields. hasConflict blocks rigging a gem whose stat labels match those of a gem already
 * in the panel.
 */
package brinetec.gemfusion;

import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.gem2.StatRow;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;

public final class BuildScene extends ContractPanel {

    public PetInventoryScreen grid = (PetInventoryScreen) BuildScene.nullElement;

    public BuildPanel panel = (BuildPanel) BuildScene.nullElement;

    public BuildScene() {
        // Pushes a tile layer that refresh pops, so the two calls must stay paired.
        game.tileLayer.pushLayer();
        background = game.fusionBackground;
        // The gem guide finds this page by name.
        name = game.petGemPageName;
    }

    @Override
    public final Rect pageAt(int i) {
        // This page offers no rects of its own and always answers null.
        return null;
    }

    @Override
    public final View2 render(TextString text, boolean flag) {
        return Scene.findChild(this, text, flag);
    }

    @Override
    public final void refresh() {
        Scene.releaseChildren(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setSource(Pet s) {
        source = s;
        // Each child is retargeted only when non-null; the panel rebuilds its slot grid through
        // setOwner.
        if (grid != null) {
            grid.target = s;
        }
        if (panel != null) {
            panel.setOwner(s);
        }
    }

    @Override
    public final void bindSlot(ContractScreen screen, Pet s) {
        source = s;
        Container layouts = game.createContainer();
        // This container only serves to read rects 3 and 5 of page 0, and it is released once both
        // children are placed.
        layouts.load(33, -1);
        Layout root = layouts.getLayout(33);
        root.page = 0;
        root.setArea(0, 0, width, height);
        Scene.attach(screen, this, null);
        ready = true;
        Rect fw = root.rectOf(3);
        grid = new PetInventoryScreen();
        PetInventoryScreen ps = grid;
        // The inventory screen loads its own copy of layout 33 and builds page 6 of it.
        ps.widgets.load(33, -1);
        ps.layout = ps.widgets.getLayout(33);
        ps.layout.page = 6;
        ps.layout.build();
        GemSlotWidget cellWidget = new GemSlotWidget();
        cellWidget.createLayout();
        GemMergeHandler releaseHandler = new GemMergeHandler();
        releaseHandler.init(0, ps);
        GemMergeHandler itemHandler = new GemMergeHandler();
        itemHandler.init(1, ps);
        ps.pets = new ScrollGridView();
        // The scrolling grid shows inventory.slots directly, using handler mode 1 for items and
        // mode 0 for release.
        ScrollGridView.bind(ps.pets, true, ps.game.gemData.inventory.slots, cellWidget, itemHandler);
        ScrollGridView listView = ps.pets;
        listView.paddingX = 1;
        listView.paddingY = 0;
        listView.releaseListener = releaseHandler;
        Scene.attach(ps, listView, null);
        Rect r3 = ps.layout.rectOf(19);
        View2.setBounds(ps.pets, r3.x, r3.y, r3.width, r3.height);
        ps.frameA = (Header) ps.layout.find(22);
        ps.frameA.color = -1;
        ps.frameB = (Header) ps.layout.find(23);
        ps.frameB.color = -1;
        // gemSlot starts from inventory.count, the total that the dissolve actions add experience
        // to.
        ps.gemSlot = ps.game.gemData.inventory.count;
        ButtonView badge = ps.layout.find(24);
        // The compose button shows once the village has the gem compose building (type 3012).
        if (ps.game.buildingState.findBuilding(3012) != null) {
            badge.visible = true;
        } else {
            badge.visible = false;
        }
        // Centres the child inside rect 3: a 400-wide rect with a 300-wide layout gives dx 50, so
        // the child starts 50 in and keeps its layout size.
        int dx = (fw.width - ps.layout.width) / 2;
        int dy = (fw.height - ps.layout.height) / 2;
        fw.x += dx;
        fw.y += dy;
        fw.width = ps.layout.width;
        fw.height = ps.layout.height;
        Clip tr1 = new Clip();
        // The clip's two coordinate sets differ only in x, ps.width against the centred fw.x, at
        // the same y and size.
        Clip.slide(tr1, ps, false, 6, ps.width,
                fw.y, fw.width, fw.height, fw.x, fw.y, fw.width, fw.height);
        Scene.attach(this, ps, tr1);
        ps.target = s;
        Rect sw = root.rectOf(5);
        // The build panel is centred in rect 5 the same way, then attached, then given the pet,
        // which builds its slot grid.
        panel = new BuildPanel();
        BuildPanel ss = panel;
        ss.stage.load(33, -1);
        ss.view = ss.stage.getLayout(33);
        ss.view.page = 5;
        ss.view.build();
        int dx2 = (sw.width - ss.view.width) / 2;
        int dy2 = (sw.height - ss.view.height) / 2;
        sw.x += dx2;
        sw.y += dy2;
        sw.width = ss.view.width;
        sw.height = ss.view.height;
        View2.setBounds(ss, sw.x, sw.y, sw.width, sw.height);
        Scene.attach(this, ss, null);
        ss.setOwner(s);
        layouts.release();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void play(Event evt) {
        View2.runEffect(this, evt);
    }

    @Override
    public final void addChild(View2 child, Event evt) {
        Scene.attach(this, child, evt);
    }

    // Shows a popup and returns true when `sg` shares an attribute with a
    // gem in the panel other than `ex`.
    public final boolean hasConflict(GemItem sg, GemItem ex) {
        // ex is skipped so that a gem being replaced cannot conflict with itself. Attributes are the
        // labels of the stat rows, compared as text. The inner break leaves only the attribute
        // loop, and the check after each panel gem then returns.
        int size = panel.grid.items.size();
        boolean conflict = false;
        for (int i = 0; i < size; i++) {
            GemItem ig = (GemItem) panel.grid.items.get(i);
            if (ig != null && ig != ex) {
                ObjectList t1 = ig.getStatChanges();
                ObjectList t2 = sg.getStatChanges();
                int size1 = t1.size();
                for (int i1 = 0; i1 < size1; i1++) {
                    TextString t = ((StatRow) t1.get(i1)).label;
                    int size2 = t2.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        TextString p = ((StatRow) t2.get(i2)).label;
                        if (t.equalsText(p)) {
                            conflict = true;
                            break;
                        }
                    }
                }
            }
            // At most one popup is shown, for the first panel gem that clashes; if no gem clashes
            // the method returns false without a message.
            if (conflict) {
                TextString tText = GemNames.textFor(1096420);
                CardPopup popup = new CardPopup();
                popup.showVariant(tText, 6, 1, null);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void update() {
        Scene.exitChildren(this);
        // The scene is removed at once, without fading, when it is finished, has no ContractScreen
        // parent, or is still the parent's active mode.
        if (!View2.checkFinished(this)) {
            ContractScreen as = (ContractScreen) parent;
            if (as != null && as.activeMode != this) {
                // Fade out through the parent before removal.
                Transition tr = new Transition();
                Transition.fade(tr, this, true, 6, 255, 0);
                parent.removeChild(this, tr);
                return;
            }
        }
        Scene.removeNow(this);
    }

    @Override
    public final void removeChild(View2 child, Event evt) {
        Scene.detach(this, child, evt);
    }

    @Override
    public final boolean isFinished() {
        return View2.checkFinished(this);
    }

}
