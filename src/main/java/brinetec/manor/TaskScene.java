/*
 * A modal panel for one pet, built from layout 143, that holds a FieldScene card, a StatsPanel and
 * three commands. Command 7 closes the panel. Command 8 passes the pet to the next listener, then
 * closes. Command 9 gathers the pet, or each pet targeted by its battle's settlement, and closes
 * only when ContractScreen.showContract returns true. As in BattleScene, the constructor pushes a
 * tile layer, and dispose pops it before notifying callback.
 */
package brinetec.manor;

import brinetec.transition.Transition;
import brinetec.contract.ContractScreen;
import brinetec.feeding.StatsPanel;
import brinetec.companion.Pet;
import brinetec.nodes.SettlementNode;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class TaskScene extends Scene {
    public Pet field;
    public Layout panel;
    public Listener next;
    public Listener callback;
    public Container layer;

    public TaskScene() {
        Game.tileLayer.pushLayer();

        layer = Game.createContainer();
    }

    /**
     * Closes this scene through its parent with a fading transition; every command ends here
     * except a refused contract.
     */
    private void openResult() {
        final Transition t = new Transition();
        Transition.setup(t, this, true, 6, 0xFF, 0);
        parent.closeChild(this, t);
    }

    @Override
    public final Rect getItemRect(final int nItem) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean bTrue) {
        return Scene.findChild(this, name, bTrue);
    }

    @Override
    public final void dispose() {
        layer.release();

        Scene.disposeChildren(this);

        Game.tileLayer.popLayer();

        if (callback != null) {
            callback.onAction(null);
        }
    }

    /**
     * Must run after width and height are set, because the panel bounds and the opening transition
     * both use them.
     */
    public final void init(final Pet pet, final Listener listener) {
        field = pet;
        next = listener;
        // Clearing callback means a listener attached before init is dropped; it must be assigned
        // afterwards.
        callback = null;

        layer.load(143, -1);
        panel = layer.getLayout(143);
        panel.page = 23;
        panel.setBounds(0, 0, width, height);

        // Widget 10's rect positions the card and widget 17's rect positions the stats panel. Each
        // child gets its bounds only after it is attached.
        Rect rect = panel.getWidgetRect(10);
        final FieldScene conv = new FieldScene();
        conv.setup();
        conv.setData(pet);

        Scene.attachChild(this, conv, null);
        View2.setBounds(conv, rect.x, rect.y, rect.width, rect.height);

        rect = panel.getWidgetRect(17);
        final StatsPanel window = new StatsPanel();
        window.fillStats(pet);

        Scene.attachChild(this, window, null);
        View2.setBounds(window, rect.x, rect.y, rect.width, rect.height);

        final Label label = (Label) panel.getWidget(6);
        label.image = Game.tileLayer.get(pet.item.id);
        label.image = Game.tileLayer.get(pet.item.tier);

        Transition t = new Transition();
        // Opening mirrors the closing transition, passing false and alpha 0 to 0xFF.
        Transition.setup(t, this, false, 6, 0, 0xFF);
        View2.openWith(this, t, 0, 0, width, height);
    }

    @Override
    public final void paint(final Canvas2 canvas) {
        panel.x = (short) View2.getScreenX(this);
        panel.y = (short) View2.getScreenY(this);
        panel.alpha = Canvas2.mixAlpha(parentAlpha, alpha);

        panel.draw(canvas);

        Scene.paintChildren(this, canvas);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(final View2 child, final Event event) {
        Scene.attachChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        switch (panel.pollCommand()) {
            case 7:
                Game.sound.playEffect(0);
                openResult();
                break;

            case 8:
                Game.sound.playEffect(0);
                // The listener receives the pet before the scene starts closing.
                if (next != null) {
                    next.onAction(field);
                }

                openResult();
                break;

            case 9:
                Game.sound.playEffect(0);

                final ObjectList list = new ObjectList();
                // A battleId above zero selects the settlement's targets. For example, targetIds
                // [4, 9] add the active pets found for 4 and 9; otherwise the list holds only this
                // pet.
                if (field.battleId > 0) {
                    final SettlementNode cell = Game.settlements.get(field.battleId);
                    for (int i = 0, n = cell.targetIds.size(); i < n; i++) {
                        int id = cell.targetIds.get(i);

                        list.add(Game.petTable.petList.findActive(id));
                    }
                } else {
                    list.add(field);
                }

                // The scene closes only when the contract screen reports true; otherwise the panel
                // stays open.
                if (ContractScreen.showContract(list, field)) {
                    openResult();
                }
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(final View2 child, final Event event) {
        Scene.detachChild(this, child, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
