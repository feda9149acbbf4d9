/*
 * Modal scene that lists the player's stuff slots in a scrolling grid. Setup waits for the first
 * update, which loads the tile layer, builds layout 84 and creates a prototype StuffItemView. It
 * also creates a GridPanel bound to the items list with a VillageBuyTask as the click handler,
 * then fills the list. draw shows nothing until that has happened. BuyStuffTask and
 * VillageStuffScreen call populateItems after a purchase or sale, so the grid follows the new slot
 * count and stock.
 */
package brinetec.village2;

import brinetec.evolve.Counter;
import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Village stuff menu scene.
 */
public final class VillageStuffMenu extends brinetec.scene6.Scene {
    /**
     * Guards the one-time setup in update; draw skips everything while it is false.
     */
    public boolean initialized;   // init set
    public Container container;   // stage
    public Layout layout;         // layout
    public Rect listRect;         // list area
    public GridPanel grid = (GridPanel) VillageStuffMenu.nullElement; // scroll list
    /**
     * The same list object is given to the grid, so populateItems refills it in place instead of
     * replacing it.
     */
    public ObjectList items = null; // item data

    @Override
    public final Rect rectAt(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean isSub) {
        return Scene.findView(this, text, isSub);
    }

    @Override
    public final void release() {
        container.release();
        Scene.release(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element elem) {}

    @Override
    public final void draw(Canvas2 canvas) {
        if (initialized) {
            layout.x = (short) View2.screenX(this);
            layout.y = (short) View2.screenY(this);
            layout.alpha = Canvas2.applyAlpha(alpha, parentAlpha);
            layout.draw(canvas);
            Scene.draw(this, canvas);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void update() {
        if (!initialized) {
            initialized = true;
            // Paired with the popLayer call in release.
            game.tileLayer.load();
            container = game.createContainer();
            container.load(84, -1);
            layout = container.getLayout(84);
            layout.width = (short) width;
            layout.height = (short) height;
            listRect = layout.getRect(5); // list
            items = new ObjectList();
            VillageBuyTask buyTask = new VillageBuyTask();
            buyTask.menu = this;
            buyTask.mode = 0;
            // Prototype tile for the list
            StuffItemView prototype = new StuffItemView();
            prototype.container = prototype.game.createContainer();
            prototype.container.load(84, -1);
            // Binding measures the layout, which gives the prototype its size before the grid uses
            // it.
            prototype.bindLayout(prototype.container.getLayout(84));
            grid = new GridPanel();
            GridPanel.attach(grid, false, items, prototype, buyTask);
            grid.scrollOffset = 0;
            grid.spacing = 8;
            grid.padding = 4;

            // Add list to scene
            Scene.addChild(this, grid, null);
            // The list occupies rect 5 of the layout.
            View2.setBounds(grid, listRect.x, listRect.y, listRect.width, listRect.height);

            // Populate items
            populateItems();

            ((Label) layout.getWidget(4)).text = TextString.valueOf(game.playerData.attributes.get(7));
            ((Label) layout.getWidget(6)).text = TextString.valueOf(game.playerData.fightForce);
        }
        Scene.beginUpdate(this);
        // Touches on the layout are ignored while the scene is animating.
        if (!View2.isAnimating(this)) {
            layout.pollTouch();
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final boolean pausesBelow() {
        return true;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onReturn() {}

    @Override
    public final int getBackgroundMusic() {
        return -1;
    }

    @Override
    public final boolean keepsBelowVisible() {
        return false;
    }

    /** Rebuilds the slot list: owned stuff sorted by id, empty slots, then the buy slot. */
    public final void populateItems() {
        // For example, 3 owned slots and stuff counters with values 5 and 0 give four entries.
        // They are the first counter, a fresh Counter for the zero stack, a fresh Counter for the
        // unused slot, and null for the buy position.
        items.clear();
        ObjectList playerStuff = new ObjectList();
        // Sorting happens on this separate list, not on the store's own list.
        playerStuff.addAll(game.giftStore.counts.list);
        Sorter.sort(playerStuff, new StuffIdComparator(), false);
        int stuffCount = playerStuff.size();
        // Build list
        int maxSlots = game.playerData.attributes.get(17);
        // One extra entry for the buy position at index maxSlots.
        int slotCount = maxSlots + 1;
        for (int i = 0; i < slotCount; i++) {
            Counter stuff = null;
            // Stuff beyond the owned slot count is never listed, since the loop stops at maxSlots.
            if (i != maxSlots) { // not "buy slot" position
                if (i < stuffCount) {
                    stuff = (Counter) playerStuff.get(i);
                    int count = stuff.getValue();
                    if (count == 0) {
                        // A stack with count 0 is listed as a fresh Counter, the same as an unused
                        // slot.
                        stuff = new Counter();
                    }
                } else if (i < maxSlots) {
                    stuff = new Counter();
                }
            }
            items.add(stuff);
        }
    }
}
