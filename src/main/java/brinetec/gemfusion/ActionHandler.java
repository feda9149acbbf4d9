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

/**
 * Gem moves for BuildScene. Type 0 returns a slotted gem to storage, 1 places a storage gem in the
 * pet's first usable slot, and 2 and 3 break a gem from storage or a slot into exp added to
 * gems.count.
 */
public final class ActionHandler extends Listener {
    public BuildScene owner = (BuildScene) ActionHandler.nullElement;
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
                // Needs a null storage slot; if none exists, a popup is shown and nothing moves.
                foundSlot = -1;
                int size = scene.game.gemData.inventory.slots.size();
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
                    GemRequests request = scene.game.mapNodes.gemRequests;
                    GemRequests.takeGem(ig.ownGemId);
                    scene.game.gemData.inventory.slots.set(foundSlot, ig);
                    scene.game.gemData.inventory.overflow.remove(ig);
                    // Uses slotIndex before it is reset to 0 below.
                    scene.panel.grid.items.set(ig.slotIndex, (Object) null);
                    ig.ownerId = 0;
                    ig.slotIndex = 0;
                    scene.grid.pets.syncItems();
                    scene.panel.grid.syncItems();
                    break;
                }
            }
            case 1: {
                GemItem ig1 = (GemItem) source;
                BuildScene scene1 = owner;
                // On a conflict, hasConflict has already shown its popup, so nothing moves.
                if (!scene1.hasConflict(ig1, null)) {
                    foundSlot = -1;
                    int size = scene1.panel.grid.children.size();
                    for (int i = 0; i < size; i++) {
                        BuildSlot slot =
                                (BuildSlot) scene1.panel.grid.children.get(i);
                        // Takes the first empty slot the pet's level allows.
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
                        // ownerId and slotIndex let BuildPanel.setOwner put the gem back into this
                        // slot.
                        ig1.ownerId = scene1.source.petId;
                        ig1.slotIndex = foundSlot;
                        GemRequests rg = scene1.game.mapNodes.gemRequests;
                        GemRequests.rigGem(ig1.ownGemId, scene1.source.petId, foundSlot);
                        int index = scene1.game.gemData.inventory.slots.indexOf(ig1);
                        // The storage slot is set to null rather than removed, so other gems keep
                        // their indices.
                        scene1.game.gemData.inventory.slots.set(index, (Object) null);
                        scene1.game.gemData.inventory.overflow.add(ig1);
                        scene1.panel.grid.items.set(foundSlot, ig1);
                        scene1.panel.grid.syncItems();
                        scene1.grid.pets.syncItems();
                        break;
                    }
                } else {
                    break;
                }
            }
            case 2: {
                GemItem ig2 = (GemItem) source;
                BuildScene scene2 = owner;
                // The index is taken before the slot is cleared; after that indexOf would no
                // longer find the gem.
                int index = scene2.game.gemData.inventory.slots.indexOf(ig2);
                GemRequests rg = scene2.game.mapNodes.gemRequests;
                GemRequests.solveGem(ig2.ownGemId);
                scene2.game.gemData.inventory.slots.set(index, (Object) null);
                scene2.grid.pets.syncItems();
                int exp = ig2.getTotalExp();
                GemInventory inventory = scene2.game.gemData.inventory;
                inventory.count += exp;
                Rect fromRect = scene2.grid.pageAt(index + 1000);
                Rect toRect = scene2.grid.pageAt(26);
                TextString animKey = new TextString("baoshiposuixiaoguo");
                // One batch of 5 particles per digit of exp. For example, exp 120 has 3 digits and
                // gives 15 particles.
                int count2 = TextString.ofInt(ig2.exp).length() * 5;
                for (int i = 0; i < count2; i++) {
                    GemOrbitParticle p = new GemOrbitParticle();
                    p.initOrbit(scene2.game.tileLayer.getDesc(animKey, null), fromRect, toRect, i);
                    View2.runEffect(scene2.game.overlay, p);
                }
                break;
            }
            case 3: {
                GemItem ig3 = (GemItem) source;
                BuildScene scene3 = owner;
                // Taken before the slot is cleared, for the same reason as in case 2.
                int index = scene3.panel.grid.items.indexOf(ig3);
                GemRequests rg = scene3.game.mapNodes.gemRequests;
                GemRequests.solveGem(ig3.ownGemId);
                scene3.game.gemData.inventory.overflow.remove(ig3);
                scene3.panel.grid.items.set(index, (Object) null);
                scene3.panel.grid.syncItems();
                int exp = ig3.getTotalExp();
                GemInventory inventory = scene3.game.gemData.inventory;
                inventory.count += exp;
                // An id of index + 1000 addresses the slot tile in BuildPanel.pageAt.
                Rect fromRect = scene3.panel.pageAt(index + 1000);
                Rect toRect = scene3.grid.pageAt(26);
                TextString animKey = new TextString("baoshiposuixiaoguo");
                int count2 = TextString.ofInt(ig3.exp).length() * 5;
                for (int i = 0; i < count2; i++) {
                    GemOrbitParticle p = new GemOrbitParticle();
                    p.initOrbit(scene3.game.tileLayer.getDesc(animKey, null), fromRect, toRect, i);
                    View2.runEffect(scene3.game.overlay, p);
                }
                break;
            }
        }
    }

}
