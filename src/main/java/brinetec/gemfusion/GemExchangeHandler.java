/*
 * Handles two kinds of events for a build panel, chosen by the kind set in init. Kind 0 finishes a
 * drag of a gem out of a pet's mounted slot, and kind 1 opens the fusion screen for a given gem. A
 * drop onto the inventory grid unmounts the gem or exchanges it, while a drop onto another mounted
 * slot moves or swaps it on the same pet. Each drop branch first sends a request through
 * GemRequests or the session's mapNodes, then edits the inventory slots, the overflow list and the
 * panel grid items in place, and calls clear on the grids it touched. Slot positions are always a
 * widget's index among its parent's children.
 */
package brinetec.gemfusion;

import brinetec.gem2.GemItem;
import brinetec.gemops.GemRequests;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.TouchEvent;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.widget.ButtonView;
import brinetec.widget.Header;
import brinetec.transition.Transition;
import brinetec.view.Listener;

public final class GemExchangeHandler extends Listener {

    /**
     * Selects the branch in handleEvent. Only 0 and 1 do anything; any other value falls to the
     * default and the event is ignored.
     */
    public int kind;
    /**
     * Only read through its parent, which handleEvent casts to BuildScene, so init must run with a
     * real panel before any event arrives.
     */
    public BuildPanel owner = (BuildPanel) GemExchangeHandler.nullElement;

    public final void init(int kind, BuildPanel owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The event is cast to TouchEvent for kind 0 and to GemItem for kind 1, so an event of the
     * wrong type throws ClassCastException.
     */
    @Override
    public final void handleEvent(Element event) {
        switch (kind) {
            case 0: {
                TouchEvent ev = (TouchEvent) event;
                BuildScene scene = (BuildScene) owner.parent;
                BuildSlot src = (BuildSlot) ev.entry;
                // The inventory grid is hit-tested first, so a drop that lands on it never reaches
                // the mounted-slot branch below.
                GemSlotWidget gemSlot = (GemSlotWidget) scene.grid.pets.itemAt(ev.touchX, ev.touchY);

                if (gemSlot != null) {
                    // For an empty inventory cell, the dragged gem is taken off the pet and placed
                    // in that cell. Its ownerId and slotIndex both become 0, it leaves the
                    // overflow list, and its panel cell becomes null.
                    if (gemSlot.gemData == null) {
                        GemRequests.takeGem(src.item.ownGemId);
                        src.item.ownerId = 0;
                        src.item.slotIndex = 0;
                        scene.game.gemData.inventory.slots.set(gemSlot.parent.children.indexOf(gemSlot), src.item);
                        scene.game.gemData.inventory.overflow.remove(src.item);
                        scene.panel.grid.items.set(src.parent.children.indexOf(src), (Object) null);
                        scene.grid.pets.clear();
                        scene.panel.grid.clear();
                    } else if (!scene.hasConflict(gemSlot.gemData, src.item)) {
                        GemRequests.exchangeGem(gemSlot.gemData.ownGemId, src.item.ownGemId);

                        // The inventory gem takes the pet id and the dragged gem's slot index, and
                        // the dragged gem becomes unowned. In this code the overflow list tracks
                        // mounted gems, so it loses src.item and gains the other gem.
                        gemSlot.gemData.ownerId = scene.source.petId;
                        gemSlot.gemData.slotIndex = src.parent.children.indexOf(src);

                        src.item.ownerId = 0;
                        src.item.slotIndex = 0;
                        scene.game.gemData.inventory.slots.set(gemSlot.parent.children.indexOf(gemSlot), src.item);
                        scene.game.gemData.inventory.overflow.remove(src.item);
                        scene.game.gemData.inventory.overflow.add(gemSlot.gemData);
                        scene.panel.grid.items.set(src.parent.children.indexOf(src), gemSlot.gemData);
                        scene.grid.pets.clear();
                        scene.panel.grid.clear();
                    }
                } else {
                    // A drop on a mounted slot is ignored when it lands on the source slot itself
                    // or on a slot where lacksFunds is true.
                    BuildSlot dest = (BuildSlot) scene.panel.grid.itemAt(ev.touchX, ev.touchY);
                    if (dest != null && src != dest && !dest.lacksFunds()) {
                        if (dest.item == null) {
                            // For an empty slot on the same pet, only the slot index changes.
                            // Swapping the two list entries moves the gem and leaves null in its
                            // old cell.
                            GemRequests.rigGem(src.item.ownGemId, scene.source.petId, dest.parent.children.indexOf(dest));
                            src.item.slotIndex = dest.parent.children.indexOf(dest);
                            scene.panel.grid.items.swap(src.parent.children.indexOf(src), dest.parent.children.indexOf(dest));
                            scene.panel.grid.clear();
                        } else {
                            // Server call that swaps two gems mounted on the same pet
                            int firstGemId = src.item.ownGemId;
                            // Both ids are read before any swap, so each parameter names the gem
                            // that sat in its slot at drop time.
                            int secondGemId = dest.item.ownGemId;
                            GameState2 client = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString service = new TextString("gem");
                            TextString action = new TextString("exchangeOnSamePet");
                            DataNode params = new DataNode();
                            // One TextString key is reused and set before each put. myGemId1
                            // carries the dragged gem and myGemId2 the target gem.
                            TextString key = new TextString();
                            key.set("myGemId1");
                            params.put(key, firstGemId);
                            key.set("myGemId2");
                            params.put(key, secondGemId);
                            GameState2 session = GameState2.getInstance();
                            client.mapNodes.send(session.serverHost, module, service, action, 9209, params, true, true, true, null);
                            // Each gem takes the other's child index. For example, dragging from
                            // index 1 to index 3 sets src.item to 3 and dest.item to 1, and the
                            // list swap then mirrors that.
                            src.item.slotIndex = dest.parent.children.indexOf(dest);
                            dest.item.slotIndex = src.parent.children.indexOf(src);
                            scene.panel.grid.items.swap(src.parent.children.indexOf(src), dest.parent.children.indexOf(dest));
                            scene.panel.grid.clear();
                        }
                    }
                }
                break;
            }

            case 1: {
                // A null gem makes this branch a no-op, since casting null succeeds.
                GemItem gem = (GemItem) event;
                BuildScene scene = (BuildScene) owner.parent;

                if (gem != null) {
                    // The finish handler is configured with 0 and the confirm handler with 3, both
                    // bound to the scene; no cancel handler is set.
                    ActionHandler fuseHandler = new ActionHandler();
                    fuseHandler.configure(0, scene);

                    ActionHandler confirmHandler = new ActionHandler();
                    confirmHandler.configure(3, scene);

                    GemFusionScreen screen = new GemFusionScreen();
                    screen.gemInventory = gem;
                    screen.onFinish = fuseHandler;
                    screen.onConfirm = confirmHandler;
                    screen.onCancel = null;

                    // Effect layout 33 is loaded and sized to the full screen before prepare,
                    // because the rect lookups below read from it.
                    screen.effectManager.load(33, -1);
                    screen.effectLayout = screen.effectManager.get(33);
                    screen.effectLayout.page = 28;
                    screen.effectLayout.width = (short) screen.screenWidth;
                    screen.effectLayout.height = (short) screen.screenHeight;

                    screen.prepare();

                    Rect r45 = screen.effectLayout.rectOf(45);
                    ButtonView btnDown = screen.effectLayout.viewOf(31);
                    screen.targetRect = screen.effectLayout.rectOf(31);

                    // The height grows by one row for each queued entry beyond the first. A target
                    // rect 60 high, rows 40 high and 3 entries give 60 + 2 * 40 = 140, and on a
                    // 480-high layout btnY = (480 - 140) / 2 = 170. With an empty queue the factor
                    // is -1, and the height drops below the target rect.
                    int listHeight = screen.targetRect.height + (screen.particleQueue.size() - 1) * r45.height;
                    int btnX = (screen.effectLayout.width - screen.targetRect.width) / 2;
                    int btnY = (screen.effectLayout.height - listHeight) / 2;
                    btnDown.arrange(screen.effectLayout.width, screen.effectLayout.height, btnX, btnY, screen.targetRect.width, listHeight);

                    GemIconWidget slotProto = new GemIconWidget();
                    slotProto.initialize();

                    // The scroll list draws the particleQueue entries through the slotProto
                    // prototype, and each scroll step equals one row height from rect 45.
                    ElasticScrollArea listPanel = new ElasticScrollArea();
                    ElasticScrollArea.init(listPanel, false, screen.particleQueue, slotProto, null);
                    listPanel.scrollOffset = r45.height;
                    listPanel.spacing = 0;
                    listPanel.scrollPosition = 0;

                    brinetec.view.Scene.defaultAddChild(screen, listPanel, null);
                    Rect r46 = screen.effectLayout.rectOf(46);
                    brinetec.view.View2.setBounds(listPanel, r46.x, r46.y, r46.width, r46.height);

                    screen.progressBar = screen.effectLayout.getChild(54);
                    // targetRect is read again from rect 31, the same id used above.
                    screen.targetRect = screen.effectLayout.rectOf(31);

                    Rect r45b = screen.effectLayout.rectOf(45);
                    // A BuildSlot showing the chosen gem is placed in the rect 45 area.
                    BuildSlot gemSlotWidget = new BuildSlot();
                    gemSlotWidget.initialize();
                    gemSlotWidget.setContent(gem);

                    brinetec.view.Scene.defaultAddChild(screen, gemSlotWidget, null);
                    brinetec.view.View2.setBounds(gemSlotWidget, r45b.x, r45b.y, r45b.width, r45b.height);

                    screen.countLabel = (Header) screen.effectLayout.viewOf(57);
                    screen.countLabel.color = -1;
                    screen.totalLabel = (Header) screen.effectLayout.viewOf(55);
                    screen.totalLabel.color = -1;
                    screen.sourceRect = screen.effectLayout.rectOf(54);
                    // The starting count is copied from the inventory count once, when the screen
                    // opens.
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
