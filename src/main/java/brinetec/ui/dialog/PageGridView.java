/*
 * Shows one tile per element of pageSource and places each tile at a fixed rectangle taken from a
 * layout list; it does not compute a grid. bind must run before the first update, because update
 * uses the template, listener and layout that bind stores. Each update first makes the children
 * match the source. It then updates the children and turns a tap into a selection callback, or,
 * when a release listener is set, turns a drag into a drop event. selectedIndex and lastIndex
 * together decide when every tile's selected and hovered flags must be rewritten.
 */
package brinetec.ui.dialog;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class PageGridView extends Scene {

    /**
     * When null, syncItems does nothing and the existing children are kept as they are.
     */
    public ObjectList pageSource = null;

    /**
     * Template copied by createCopy for each new item. It is never added to children, so dispose
     * frees it separately.
     */
    public Tile root;

    public int itemWidth;
    public int itemHeight;

    public Listener selectListener;

    /**
     * Rectangles indexed like pageSource. When a new tile i is created, entry i is read, so the
     * list needs at least as many entries as the source.
     */
    public ObjectList layout = null;

    public Listener releaseListener;

    /**
     * -1 means no selection. lastIndex is the index whose highlight was last applied, and any
     * mismatch with selectedIndex triggers the highlight pass at the end of update.
     */
    public int selectedIndex = -1;
    public int lastIndex = -1;

    /**
     * True from the start of a drag until the release that ends it.
     */
    public boolean dragging;

    /**
     * Converts the screen pointer to view-local coordinates and returns the first child, in list
     * order, whose rectangle contains it, or -1 if none does.
     */
    private int findIndexAt(int pointerX, int pointerY) {
        int touchX = View2.toLocalX(this, pointerX);
        int touchY = View2.toLocalY(this, pointerY);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            var entry = (Tile) this.children.get(i);
            if (Rect.contains(entry.x, entry.y, entry.width, entry.height, touchX, touchY)) {
                return i;
            }
        }
        return -1;
    }

    public static void bind(PageGridView view, ObjectList source,
                                               Tile template, Listener onSelect,
                                               ObjectList layout) {
        view.pageSource = source;
        view.root = template;
        view.root.owned = true;
        view.itemWidth = template.width;
        view.itemHeight = template.height;
        view.selectListener = onSelect;
        view.layout = layout;
    }

    public final Tile itemAt(int pointerX, int pointerY) {
        int index = findIndexAt(pointerX, pointerY);
        return index >= 0 ? (Tile) this.children.get(index) : null;
    }

    @Override
    public final Rect getItemBounds(int index) {
        Rect rect;
        // Returns null when index is at or past the child count. Otherwise it returns the tile's
        // bounds in screen coordinates, not local ones.
        if (this.children.size() <= index) {
            rect = null;
        } else {
            Tile entry = (Tile) this.children.get(index);
            rect = new Rect();
            rect.x = View2.screenX(entry);
            rect.y = View2.screenY(entry);
            rect.width = entry.width;
            rect.height = entry.height;
        }
        return rect;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return Scene.findChildIn(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (this.root != null) {
            this.root.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.handleEventOf(this, event);
    }

    // Forward event.
    @Override
    public final void forwardEvent(View2 child, Event event) {
        Scene.forwardEventIn(this, child, event);
    }

    @Override
    public final void update() {
        // The sync runs first so the indices used below refer to the current source.
        syncItems();
        Scene.updateChildren(this);
        Scene.processChildInput(this);
        // A tap is matched against the point where the press started. A hit consumes the input
        // even when no select listener is set.
        if (InputState.isClick()) {
            this.selectedIndex = this.findIndexAt(InputState.startX(), InputState.startY());
            if (this.selectedIndex >= 0) {
                InputState.consume();
                if (this.selectListener != null) {
                    this.game.sound.playEffect(0);
                    Element data = ((Tile) this.children.get(this.selectedIndex)).getData();
                    this.selectListener.handle(data);
                }
            }
        } else if (InputState.isDragging()
                && !this.dragging
                && this.releaseListener != null) {
            // A drag can start only on a selectable tile under the press point. lastIndex is reset
            // to -1 so the highlight pass below runs this same frame and marks the tile as
            // hovered.
            int hitIndex = this.findIndexAt(InputState.startX(), InputState.startY());
            if (hitIndex >= 0) {
                Tile hovered = (Tile) this.children.get(hitIndex);
                if (hovered.isSelectable()) {
                    this.selectedIndex = hitIndex;
                    this.lastIndex = -1;
                    this.dragging = true;
                    this.game.mainSceneLayer.draggedTile = hovered;
                }
            }
        }
        // Worked case: a drag from tile 2 sets selectedIndex 2, and the pass sets lastIndex 2. At
        // release, selectedIndex = lastIndex keeps 2, and lastIndex -1 forces one more pass. With
        // dragging now false, that pass leaves tile 2 selected but no longer hovered.
        if (InputState.isReleased(0x8000000) && this.dragging) {
            if (this.releaseListener != null) {
                TouchEvent dropEvent = new TouchEvent();
                Tile entry = (Tile) this.children.get(this.selectedIndex);
                dropEvent.touchX = InputState.currentX();
                dropEvent.touchY = InputState.currentY();
                dropEvent.entry = entry;
                this.releaseListener.handle(dropEvent);
                this.selectedIndex = this.lastIndex;
            }
            this.dragging = false;
            this.lastIndex = -1;
            this.game.mainSceneLayer.draggedTile = null;
        }
        // Only the tile at selectedIndex is selected, and it is also hovered while dragging. A
        // selectedIndex of -1 clears every tile.
        if (this.lastIndex != this.selectedIndex) {
            this.selectedIndex = this.selectedIndex;
            this.lastIndex = this.selectedIndex;
            int count = this.children.size();
            for (int i = 0; i < count; i++) {
                var entry = (Tile) this.children.get(i);
                entry.selected = MathUtil.isEqual(this.selectedIndex, i);
                if (this.dragging) {
                    entry.hovered = entry.selected;
                } else {
                    entry.hovered = false;
                }
            }
        }
    }

    @Override
    public final void bubbleEvent(View2 child, Event event) {
        Scene.bubbleEventIn(this, child, event);
    }

    @Override
    public final boolean isEnabled() {
        return View2.checkEnabled(this);
    }

    /**
     * Tiles beyond the new count are disposed if owned, and then the list is resized. Empty slots
     * get fresh copies of root. Tiles whose element changed, compared by identity, get the new
     * element, and if such a tile was selected the selection is dropped. Example: the source
     * shrinks from 5 to 3, so tiles 3 and 4 are disposed and a selectedIndex of 4 becomes -1.
     */
    public final void syncItems() {
        if (this.pageSource != null) {
            int prevCount = this.children.size();
            int newCount = this.pageSource.size();
            if (prevCount != newCount) {
                for (int i = newCount; i < prevCount; i++) {
                    var entry = (Tile) this.children.get(i);
                    if (entry.owned) {
                        entry.dispose();
                    }
                }
                this.children.setSize(newCount);
            }
            for (int i = 0; i < newCount; i++) {
                Element newData = this.pageSource.get(i);
                var entry = (Tile) this.children.get(i);
                if (entry == null) {
                    entry = this.root.createCopy();
                    entry.owned = true;
                    entry.shown = true;
                    entry.parent = this;
                    // New tiles take this view's position plus its own offset as their offset.
                    entry.offsetX = this.x + this.offsetX;
                    entry.offsetY = this.y + this.offsetY;
                    entry.setData(newData);
                    // animTicks is seeded with the item's index, so tile 3 starts at 3.
                    entry.animTicks = i;
                    entry.onShow();
                    this.children.set(i, entry);
                    Rect rect = (Rect) this.layout.get(i);
                    View2.setBounds(entry, rect.x, rect.y, rect.width, rect.height);
                } else if (newData != entry.getData()) {
                    entry.setData(newData);
                    entry.animTicks = i;
                    if (entry.selected) {
                        entry.selected = false;
                        this.selectedIndex = -1;
                    }
                }
            }
            if (this.selectedIndex >= newCount) {
                this.selectedIndex = -1;
            }
        }
    }
}
