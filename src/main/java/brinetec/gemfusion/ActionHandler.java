/*
 * Carries out gem moves on the gem build screen. A tap can return a gem from a pet slot to the
 * inventory, rig an inventory gem into the first usable pet slot, or dissolve a gem for
 * experience. configure must run before onAction, since it sets the action and the owning
 * BuildScene, and onAction casts the source element to a GemItem. Each action sends one
 * GemRequests call, then edits the shared inventory lists and the panel's slot list, and resyncs
 * both grids.
 */
package brinetec.gemfusion;

import brinetec.base.Element;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;
import brinetec.gem2.GemInventory;
import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.gemops.GemRequests;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class ActionHandler extends Listener {
    public BuildScene owner = (BuildScene) ActionHandler.nullElement;
    /**
     * Chosen by configure: 0 returns a gem to the inventory, 1 rigs it into a pet, 2 dissolves it
     * from the inventory, and 3 dissolves it from the pet panel; any other value does nothing.
     */
    public int actionType;

    public final void configure(int i, BuildScene scene) {
        actionType = i;
        owner = scene;
    }

    @Override
    public final void onAction(Element source) {
        int foundSlot;
        TextString tText;
        switch (actionType) {
            case 0: {
                GemItem ig = (GemItem) source;
                BuildScene scene = owner;
                foundSlot = -1;
                int size = scene.game.gemData.inventory.slots.size();
                // The inventory keeps fixed positions with null marking free cells, so the first
                // null found is the target cell.
                for (int i = 0; i < size; i++) {
                    GemItem slotItem = (GemItem) scene.game.gemData.inventory.slots.get(i);
                    if (slotItem == null) {
                        foundSlot = i;
                        break;
                    }
                }
                if (foundSlot < 0) {
                    tText = GemNames.textFor(1096415);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(tText, 6, 1, null);
                    break;
                } else {
                    GemRequests.takeGem(ig.ownGemId);
                    scene.game.gemData.inventory.slots.set(foundSlot, ig);
                    scene.game.gemData.inventory.overflow.remove(ig);
                    // The panel entry is cleared using slotIndex while it still holds the pet
                    // slot; resetting slotIndex first would clear entry 0 instead.
                    scene.panel.grid.items.set(ig.slotIndex, (Object) null);
                    ig.ownerId = 0;
                    ig.slotIndex = 0;
                    scene.grid.pets.syncItems();
                    scene.panel.grid.syncItems();
                    break;
                }
            }
            case 1: {
                GemItem ig = (GemItem) source;
                BuildScene scene = owner;
                // hasConflict shows its own popup, so a conflicting gem stays where it is with no
                // further message here.
                if (!scene.hasConflict(ig, null)) {
                    foundSlot = -1;
                    int size = scene.panel.grid.children.size();
                    for (int i = 0; i < size; i++) {
                        BuildSlot slot =
                                (BuildSlot) scene.panel.grid.children.get(i);
                        // A slot qualifies only when it is empty and lacksFunds is false, e.g.
                        // slots 0 and 1 filled and slot 2 locked picks slot 3.
                        if (slot.item == null && !slot.lacksFunds()) {
                            foundSlot = i;
                            break;
                        }
                    }
                    if (foundSlot < 0) {
                        tText = GemNames.textFor(1096418);
                        CardPopup popup = new CardPopup();
                        popup.showVariant(tText, 6, 1, null);
                        break;
                    } else {
                        ig.ownerId = scene.source.petId;
                        ig.slotIndex = foundSlot;
                        GemRequests.rigGem(ig.ownGemId, scene.source.petId, foundSlot);
                        int index = scene.game.gemData.inventory.slots.indexOf(ig);
                        // The inventory cell is nulled rather than removed so other gems keep
                        // their positions. The gem joins overflow, the list BuildPanel.setOwner
                        // reads to find a pet's gems.
                        scene.game.gemData.inventory.slots.set(index, (Object) null);
                        scene.game.gemData.inventory.overflow.add(ig);
                        scene.panel.grid.items.set(foundSlot, ig);
                        scene.panel.grid.syncItems();
                        scene.grid.pets.syncItems();
                        break;
                    }
                } else {
                    break;
                }
            }
            case 2: {
                GemItem ig = (GemItem) source;
                BuildScene scene = owner;
                int index = scene.game.gemData.inventory.slots.indexOf(ig);
                GemRequests.solveGem(ig.ownGemId);
                scene.game.gemData.inventory.slots.set(index, (Object) null);
                scene.grid.pets.syncItems();
                // The total experience is added to inventory.count, while the particle count comes
                // from the digits of ig.exp: exp 250 gives "250", 3 digits, so 15 particles.
                int exp = ig.getTotalExp();
                GemInventory inventory = scene.game.gemData.inventory;
                inventory.count += exp;
                Rect fromRect = scene.grid.pageAt(index + 1000);
                Rect toRect = scene.grid.pageAt(26);
                TextString animKey = new TextString("baoshiposuixiaoguo");
                int particleCount = TextString.ofInt(ig.exp).length() * 5;
                for (int i = 0; i < particleCount; i++) {
                    GemOrbitParticle p = new GemOrbitParticle();
                    p.initOrbit(scene.game.tileLayer.getDesc(animKey, null), fromRect, toRect, i);
                    View2.runEffect(scene.game.overlay, p);
                }
                break;
            }
            case 3: {
                GemItem ig = (GemItem) source;
                BuildScene scene = owner;
                // Here the gem is located in the panel's slot list rather than the inventory; it
                // leaves overflow and its panel entry is nulled.
                int index = scene.panel.grid.items.indexOf(ig);
                GemRequests.solveGem(ig.ownGemId);
                scene.game.gemData.inventory.overflow.remove(ig);
                scene.panel.grid.items.set(index, (Object) null);
                scene.panel.grid.syncItems();
                int exp = ig.getTotalExp();
                GemInventory inventory = scene.game.gemData.inventory;
                inventory.count += exp;
                // BuildPanel.pageAt maps index + 1000 to that slot tile's rect, so the particles
                // start on the emptied pet slot and fly to the same target as in case 2.
                Rect fromRect = scene.panel.pageAt(index + 1000);
                Rect toRect = scene.grid.pageAt(26);
                TextString animKey = new TextString("baoshiposuixiaoguo");
                int particleCount = TextString.ofInt(ig.exp).length() * 5;
                for (int i = 0; i < particleCount; i++) {
                    GemOrbitParticle p = new GemOrbitParticle();
                    p.initOrbit(scene.game.tileLayer.getDesc(animKey, null), fromRect, toRect, i);
                    View2.runEffect(scene.game.overlay, p);
                }
                break;
            }
        }
    }

}
