/*
 * Handles drags that start in the pet inventory grid, and opens the synthesis screen, with the
 * kind chosen in init. Kind 0 drops an inventory gem onto a pet's mounted slot or onto another
 * inventory cell, and kind 1 builds the synthesis screen for a gem. Mounting and exchanging send a
 * GemRequests call, then update the gem's owner and slot, the inventory slots, the overflow list
 * and the panel grid, and clear the grids. Reordering inside the inventory changes only the local
 * list. Slot positions are child indices within each widget's parent.
 */
package brinetec.gemfusion;

import brinetec.gem2.GemItem;
import brinetec.gemops.GemRequests;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.TouchEvent;
import brinetec.base.Element;
import brinetec.util.Rect;
import brinetec.widget.ButtonView;
import brinetec.widget.Header;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.Scene;

public final class GemMergeHandler extends Listener {

    /**
     * Only 0 and 1 select a branch; other values are ignored.
     */
    public int kind;
    /**
     * The owner's parent is cast to BuildScene in both branches, so init must run first with a
     * screen placed in such a scene.
     */
    public PetInventoryScreen owner = (PetInventoryScreen) GemMergeHandler.nullElement;

    public final void init(int kind, PetInventoryScreen owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleEvent(Element event) {
        switch (kind) {
            case 0: {
                TouchEvent ev = (TouchEvent) event;
                BuildScene scene = (BuildScene) owner.parent;
                GemSlotWidget src = (GemSlotWidget) ev.entry;
                // The mounted-slot grid is checked first, and only a miss there falls back to the
                // inventory grid.
                BuildSlot dest = (BuildSlot) scene.panel.grid.itemAt(ev.touchX, ev.touchY);
                if (dest != null) {
                    // hasConflict is checked even when dest.item is null, so the empty-slot case
                    // also depends on how it treats a null second gem.
                    if (!dest.lacksFunds() && !scene.hasConflict(src.gemData, dest.item)) {
                        if (dest.item == null) {
                            // When mounting into an empty slot, the gem gets the pet id and slot
                            // index, its inventory cell becomes null, and it joins the overflow
                            // list, which in these handlers holds mounted gems.
                            GemRequests.rigGem(src.gemData.ownGemId, scene.source.petId, dest.parent.children.indexOf(dest));
                            src.gemData.ownerId = scene.source.petId;
                            src.gemData.slotIndex = dest.parent.children.indexOf(dest);
                            scene.game.gemData.inventory.slots.set(src.parent.children.indexOf(src), (Object) null);
                            scene.game.gemData.inventory.overflow.add(src.gemData);
                            scene.panel.grid.items.set(dest.parent.children.indexOf(dest), src.gemData);
                            scene.panel.grid.clear();
                            scene.grid.pets.clear();
                        } else {
                            // In an exchange, the mounted gem returns to the dragged gem's
                            // inventory cell with ownerId and slotIndex 0 and leaves overflow. The
                            // dragged gem replaces it in the panel grid.
                            GemRequests.exchangeGem(src.gemData.ownGemId, dest.item.ownGemId);
                            src.gemData.ownerId = scene.source.petId;
                            src.gemData.slotIndex = dest.parent.children.indexOf(dest);
                            dest.item.ownerId = 0;
                            dest.item.slotIndex = 0;
                            scene.game.gemData.inventory.slots.set(src.parent.children.indexOf(src), dest.item);
                            scene.game.gemData.inventory.overflow.remove(dest.item);
                            scene.game.gemData.inventory.overflow.add(src.gemData);
                            scene.panel.grid.items.set(dest.parent.children.indexOf(dest), src.gemData);
                            scene.panel.grid.clear();
                            scene.grid.pets.clear();
                        }
                    }
                } else {
                    // Handles a drop on another inventory cell. A drop on the source cell itself,
                    // or outside both grids, does nothing.
                    GemSlotWidget other = (GemSlotWidget) scene.grid.pets.itemAt(ev.touchX, ev.touchY);
                    if (other != null && src != other) {
                        // Swaps entries in the grid's source list by child index with no server
                        // request; for example, cells 0 and 4 exchange contents.
                        scene.grid.pets.source.swap(src.parent.children.indexOf(src), other.parent.children.indexOf(other));
                        scene.grid.pets.clear();
                    }
                }
                break;
            }

            case 1: {
                // A null gem makes this branch a no-op.
                GemItem gem = (GemItem) event;
                BuildScene scene = (BuildScene) owner.parent;
                if (gem != null) {
                    // The finish handler is configured with 1 and the confirm handler with 2, both
                    // bound to the scene; onCancel stays null.
                    ActionHandler synthHandler = new ActionHandler();
                    synthHandler.configure(1, scene);

                    ActionHandler confirmHandler = new ActionHandler();
                    confirmHandler.configure(2, scene);

                    GemSynthesisScreen screen = new GemSynthesisScreen();
                    screen.gemInventory = gem;
                    screen.onFinish = synthHandler;
                    screen.onConfirm = confirmHandler;
                    screen.onCancel = null;

                    // Uses the same layout id as the fusion screen but page 30. It must be sized
                    // before prepare and before the rect lookups.
                    screen.effectManager.load(33, -1);
                    screen.effectLayout = screen.effectManager.get(33);
                    screen.effectLayout.page = 30;
                    screen.effectLayout.width = (short) screen.screenWidth;
                    screen.effectLayout.height = (short) screen.screenHeight;

                    screen.prepare();

                    Rect r41 = screen.effectLayout.rectOf(41);
                    ButtonView btnUp = screen.effectLayout.viewOf(6);
                    screen.targetRect = screen.effectLayout.rectOf(6);

                    // Centred the same way as the fusion screen, using rect 41 rows. A target 50
                    // high, 4 entries and rows 30 high give 50 + 3 * 30 = 140.
                    int listHeight = screen.targetRect.height + (screen.particleQueue.size() - 1) * r41.height;
                    int btnX = (screen.effectLayout.width - screen.targetRect.width) / 2;
                    int btnY = (screen.effectLayout.height - listHeight) / 2;
                    btnUp.arrange(screen.effectLayout.width, screen.effectLayout.height, btnX, btnY, screen.targetRect.width, listHeight);

                    GemIconWidget slotProto = new GemIconWidget();
                    slotProto.initialize();

                    ElasticScrollArea listPanel = new ElasticScrollArea();
                    ElasticScrollArea.init(listPanel, false, screen.particleQueue, slotProto, null);
                    listPanel.scrollOffset = r41.height;
                    listPanel.spacing = 0;
                    listPanel.scrollPosition = 0;

                    Scene.defaultAddChild(screen, listPanel, null);
                    // The list's bounds come from rect 41, the same rect whose height sets its row
                    // step.
                    Rect r41b = screen.effectLayout.rectOf(41);
                    brinetec.view.View2.setBounds(listPanel, r41b.x, r41b.y, r41b.width, r41b.height);

                    screen.progressBar = screen.effectLayout.getChild(48);
                    screen.targetRect = screen.effectLayout.rectOf(6);

                    Rect r43 = screen.effectLayout.rectOf(43);
                    // The chosen gem is shown in a GemSlotWidget at rect 43, where the fusion
                    // screen uses a BuildSlot.
                    GemSlotWidget gemWidget = new GemSlotWidget();
                    gemWidget.initialize();
                    gemWidget.setItem(gem);

                    Scene.defaultAddChild(screen, gemWidget, null);
                    brinetec.view.View2.setBounds(gemWidget, r43.x, r43.y, r43.width, r43.height);

                    screen.countLabel = (Header) screen.effectLayout.viewOf(51);
                    screen.countLabel.color = -1;
                    screen.totalLabel = (Header) screen.effectLayout.viewOf(49);
                    screen.totalLabel.color = -1;
                    screen.sourceRect = screen.effectLayout.rectOf(48);
                    // The inventory count is copied once, when the screen opens.
                    screen.gemCount = screen.game.gemData.inventory.count;

                    Transition t = new Transition();
                    Transition.setup(t, screen, false, 6, 0, 255);
                    brinetec.view.View2.playTransition(screen, t, 0, 0, screen.screenWidth, screen.screenHeight);
                }
                break;
            }
            default:
                break;
        }
    }
}
