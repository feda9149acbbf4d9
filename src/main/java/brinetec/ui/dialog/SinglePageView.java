/*
 * Shows one tile per element of source, and sorts source with the bound sorter at the start of
 * each sync. It sets no tile positions or sizes itself, and it keeps no selected index. Syncing is
 * skipped while a drag is under way, so the held tile keeps its element. A tap passes the tapped
 * tile's data to selectListener. When releaseListener is set, a drag from a selectable tile makes
 * it the scene layer's draggedTile and marks it hovered until release, when a drop event is sent.
 */
package brinetec.ui.dialog;

import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class SinglePageView extends Scene {

    /**
     * Template copied for each new tile. It is never a child, so dispose frees it separately.
     */
    public Tile rootItem;

    public ObjectList source = null;

    public Listener selectListener;

    public Listener releaseListener;

    /**
     * Passed to Sorter.sort with source at the start of every sync.
     */
    public Sorter sorter;

    public boolean dragging;

    /**
     * Searches from the last child to the first, so where tiles overlap, the one with the highest
     * index wins.
     */
    private int findIndexAt(int pointerX, int pointerY) {
        int touchX = View2.toLocalX(this, pointerX);
        int touchY = View2.toLocalY(this, pointerY);
        for (int i = this.children.size() - 1; i >= 0; i--) {
            var entry = (Tile) this.children.get(i);
            if (Rect.contains(entry.x, entry.y, entry.width, entry.height, touchX, touchY)) {
                return i;
            }
        }
        return -1;
    }

    public static void bind(SinglePageView view, ObjectList source,
                                               Tile rootItem, Listener selectListener,
                                               Sorter sorter) {
        view.source = source;
        view.rootItem = rootItem;
        view.rootItem.owned = true;
        view.selectListener = selectListener;
        view.sorter = sorter;
    }

    @Override
    public final Rect getItemBounds(int index) {
        // No bounds are reported for any index.
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return Scene.findChildIn(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (this.rootItem != null) {
            this.rootItem.dispose();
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
        // Holding off the sort and resync while dragging keeps the dragged tile bound to the same
        // element until it is dropped.
        if (!this.dragging) {
            syncItems();
        }
        Scene.updateChildren(this);
        Scene.processChildInput(this);
        // A tap only reaches the listener; no selection state is stored.
        if (InputState.isClick()) {
            int index = this.findIndexAt(InputState.startX(), InputState.startY());
            if (index >= 0) {
                InputState.consume();
                if (this.selectListener != null) {
                    this.game.sound.playEffect(0);
                    Element data = ((Tile) this.children.get(index)).getData();
                    this.selectListener.handle(data);
                }
            }
        } else if (InputState.isDragging()
                && !this.dragging
                && this.releaseListener != null) {
            // The dragged tile is marked hovered directly, because this view has no highlight
            // pass.
            int index = this.findIndexAt(InputState.startX(), InputState.startY());
            if (index >= 0) {
                Tile hovered = (Tile) this.children.get(index);
                if (hovered.isSelectable()) {
                    this.dragging = true;
                    hovered.hovered = true;
                    this.game.mainSceneLayer.draggedTile = hovered;
                }
            }
        }
        if (InputState.isReleased(0x8000000) && this.dragging) {
            if (this.releaseListener != null) {
                TouchEvent dropEvent = new TouchEvent();
                dropEvent.touchX = InputState.currentX();
                dropEvent.touchY = InputState.currentY();
                // Reports the tile stored in draggedTile when the drag started.
                dropEvent.entry = this.game.mainSceneLayer.draggedTile;
                this.releaseListener.handle(dropEvent);
            }
            this.dragging = false;
            // The hover mark set at drag start is cleared before the tile is released.
            this.game.mainSceneLayer.draggedTile.hovered = false;
            this.game.mainSceneLayer.draggedTile = null;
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

    public final void syncItems() {
        if (this.source != null) {
            // Sorting first means tile i always shows the i-th element in sorted order. When
            // elements change places, existing tiles just take the new element at their index.
            Sorter.sort(this.source, this.sorter, false);
            int prevCount = this.children.size();
            int itemCount = this.source.size();
            if (prevCount != itemCount) {
                for (int i = itemCount; i < prevCount; i++) {
                    var entry = (Tile) this.children.get(i);
                    if (entry.owned) {
                        entry.dispose();
                    }
                }
                this.children.setSize(itemCount);
            }
            for (int index = 0; index < itemCount; index++) {
                Element dataAt = this.source.get(index);
                var entry = (Tile) this.children.get(index);
                if (entry == null) {
                    // New tiles are shown at once with onShow, with no visibility check.
                    entry = this.rootItem.createCopy();
                    entry.owned = true;
                    entry.shown = true;
                    entry.parent = this;
                    entry.offsetX = this.x + this.offsetX;
                    entry.offsetY = this.y + this.offsetY;
                    entry.setData(dataAt);
                    entry.animTicks = index;
                    entry.onShow();
                    this.children.set(index, entry);
                } else if (dataAt != entry.getData()) {
                    entry.setData(dataAt);
                    entry.animTicks = index;
                }
            }
        }
    }
}
