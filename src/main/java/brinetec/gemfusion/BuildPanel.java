/*
 * Shows the gem slots of one pet on the build screen as an ItemListPanel of BuildSlot tiles. The
 * list always has at least eight entries. setOwner rebuilds that grid from the inventory's
 * overflow list whenever the pet changes, placing each of the pet's gems at its slotIndex. pageAt
 * gives screen rects for layout ids and, from 1000 up, for slot tiles; the dissolve animation uses
 * these as its start point.
 */
package brinetec.gemfusion;

import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.ItemListPanel;
import brinetec.gem2.GemInventory;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BuildPanel extends Scene {

    public Pet player;

    public ItemListPanel grid;

    public Container stage;
    public Layout view;

    public BuildPanel() {
        grid = (ItemListPanel) BuildPanel.nullElement;
        background = game.panelBackground;
        stage = game.createContainer();
    }

    // Ids from 1000 up address the slot tiles of the grid.
    @Override
    public final Rect pageAt(int x) {
        // Null is returned when no grid exists or the slot index is past its tiles, e.g.
        // pageAt(1003) gives tile 3's rect only when there are at least four tiles.
        Rect r = null;
        if (x < 1000) {
            r = view.rectOf(x);
        } else {
            x -= 1000;
            if (grid != null && grid.children.size() > x) {
                BuildSlot slot = (BuildSlot) grid.children.get(x);
                r = new Rect();
                r.x = slot.view.x;
                r.y = slot.view.y;
                r.width = slot.view.width;
                r.height = slot.view.height;
            }
        }
        return r;
    }

    @Override
    public final View2 render(TextString key, boolean flag) {
        return Scene.findChild(this, key, flag);
    }

    @Override
    public final void refresh() {
        stage.release();
        Scene.releaseChildren(this);
    }

    public final void setOwner(Pet s) {
        // Setting the same pet again does nothing, so repeated calls keep the existing grid.
        if (player != s) {
            player = s;
            if (grid != null) {
                grid.invalidated = true;
            }
            GemInventory inventory = game.gemData.inventory;
            int id = player.petId;
            ObjectList ordered = new ObjectList();
            // Gems are placed by their stored slotIndex, clamped into range first, e.g. -2 becomes
            // 0 and 12 becomes size - 1.
            ordered.setCount(8);
            int size = ordered.size();
            int overflowCount = inventory.overflow.size();
            for (int i = 0; i < overflowCount; i++) {
                GemItem ig = (GemItem) inventory.overflow.get(i);
                if (ig.ownerId == id) {
                    if (ig.slotIndex < 0) {
                        ig.slotIndex = 0;
                    } else if (ig.slotIndex >= size) {
                        ig.slotIndex = size - 1;
                    }
                    // On a clash the gem moves to the lowest free slot, e.g. two gems both at 2
                    // with slot 0 free puts the second at 0. With every slot full it is appended
                    // and size grows, so a later out-of-range index clamps to the new last entry.
                    if ((GemItem) ordered.get(ig.slotIndex) != null) {
                        // Slot taken: use the first free one, else append.
                        int index = 0;
                        while (index < size && (GemItem) ordered.get(index) != null) {
                            index++;
                        }
                        if (index >= size) {
                            ig.slotIndex = size;
                            ordered.add(ig);
                            size = ordered.size();
                        } else {
                            ig.slotIndex = index;
                            ordered.set(ig.slotIndex, ig);
                        }
                    } else {
                        ordered.set(ig.slotIndex, ig);
                    }
                }
            }
            // Pads the list so the grid never has fewer than eight entries.
            for (int i = ordered.size(); i < 8; i++) {
                ordered.add((Object) null);
            }
            // The template carries the pet as wallet, and BuildSlot.copy passes that wallet on, so
            // each slot's lacksFunds tests this pet's level.
            BuildSlot template = new BuildSlot();
            template.initialize();
            template.wallet = player;
            GemExchangeHandler changeHandler = new GemExchangeHandler();
            changeHandler.init(0, this);
            GemExchangeHandler selectHandler = new GemExchangeHandler();
            selectHandler.init(1, this);
            grid = new ItemListPanel();
            grid.items = ordered;
            grid.owner = template;
            template.ready = true;
            grid.columns = template.width;
            grid.rows = template.height;
            grid.radius = -180;
            grid.onSelect = selectHandler;
            grid.onChange = changeHandler;
            Scene.attach(this, grid, null);
            // The grid fills the panel's whole area.
            grid.width = width;
            grid.height = height;
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is moved to the panel's absolute position on every frame before the children
        // are drawn over it.
        view.x = (short) View2.absoluteX(this);
        view.y = (short) View2.absoluteY(this);
        view.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        view.draw(canvas);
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

    @Override
    public final void update() {
        Scene.exitChildren(this);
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
