/*
 * Shows tiles for the elements of source in pages of columns × rows cells, paged horizontally or
 * vertically. Each update syncs the tiles with the source, works out from the view, cell and
 * padding sizes how many cells fit on a page, and clamps pageIndex. It then turns a swipe into a
 * page change, eases scrollOffset toward the current page and lays out every tile. A tile is shown
 * or hidden as it enters or leaves the view. Taps and drag starts count only while scrollable is
 * set: a press inside the view sets it, and a page-turning swipe clears it. bind must run before
 * the first update.
 */
package brinetec.ui.dialog;

import brinetec.base.Element;
import brinetec.widget.Layout;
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

public final class ScrollGridView extends Scene {

    public ObjectList source = null;

    public Tile currentItem;

    /**
     * Gap in pixels between neighboring cells; it is not added after the last cell.
     */
    public int paddingX = 4;
    public int paddingY = 4;

    public int cellWidth;
    public int cellHeight;

    public Listener selectListener;

    /**
     * Recomputed from the current size on every update, never less than 1.
     */
    public int columns;
    public int rows;

    /**
     * Space left over after the cells, split evenly on both sides to center the grid.
     */
    public int marginX;

    public int marginY;

    public Listener releaseListener;

    /**
     * Scroll position in hundredths of a pixel. It is divided by 100 when tiles are placed, and
     * the easing branch of update keeps it at or below 0.
     */
    public int scrollOffset;
    public boolean horizontal;
    /**
     * Set at each press according to whether the press was inside the view, and cleared after a
     * swipe turns a page.
     */
    public boolean scrollable;
    /**
     * Pixels from the start of one page to the start of the next along the scroll axis.
     */
    public int pageLength;
    public int pageTotal;
    public int pageIndex;
    /**
     * Page to jump to without easing on the next update; -1 means none.
     */
    public int pendingPage = -1;

    public int selectedIndex = -1;

    public int lastIndex = -1;

    public boolean dragging;

    /** Whether drawing is clipped to the view; screens that let tiles show past the edges clear it. */
    public boolean clipChildren = true;

    /** Whether a drag may pull the grid past its first and last page; screens clear it for a fixed grid. */
    public boolean bounce = true;

    /**
     * First checks that the point lies inside the view, so a tap outside the visible area can
     * never hit a tile that has scrolled away.
     */
    private int findIndexAt(int pointerX, int pointerY) {
        int touchX = View2.toLocalX(this, pointerX);
        int touchY = View2.toLocalY(this, pointerY);
        if (Rect.contains(0, 0, this.width, this.height, touchX, touchY)) {
            int count = this.children.size();
            for (int i = 0; i < count; i++) {
                var entry = (Tile) this.children.get(i);
                if (Rect.contains(entry.x, entry.y, entry.width, entry.height, touchX, touchY)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void bind(ScrollGridView view, boolean horizontal,
                            ObjectList source, Tile currentItem, Listener selectListener) {
        view.horizontal = horizontal;
        view.source = source;
        view.currentItem = currentItem;
        view.currentItem.owned = true;
        view.cellWidth = currentItem.width;
        view.cellHeight = currentItem.height;
        view.selectListener = selectListener;
    }

    public final Tile itemAt(int pointerX, int pointerY) {
        int index = findIndexAt(pointerX, pointerY);
        return index >= 0 ? (Tile) this.children.get(index) : null;
    }

    @Override
    public final Rect getItemBounds(int index) {
        Rect rect;
        // Returns null when index is at or past the child count; otherwise it returns the tile's
        // bounds in screen coordinates.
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
        // The template is never added to children, so it is disposed on its own.
        if (this.currentItem != null) {
            this.currentItem.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The save and restore calls bracket the optional clip, so the clip covers only the
        // children.
        canvas.save();
        if (this.clipChildren) {
            canvas.clipRect(View2.screenX(this), View2.screenY(this), this.width, this.height);
        }
        Scene.drawChildren(this, canvas);
        canvas.restore();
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
        syncItems();
        // Finished children are dropped here; the items update once, below, where their input is
        // gated (a tap reached each cell twice).
        Scene.pruneChildren(this);
        // At least one cell is counted in each direction, because gridSize is used as a divisor
        // below. Example: width 100, cellWidth 20, paddingX 4 gives columns = 104 / 24 = 4, and
        // marginX = (100 - 96 + 4) / 2 = 4.
        this.columns = Math.max(1, (this.width + this.paddingX) / (this.cellWidth + this.paddingX));
        this.rows = Math.max(1, (this.height + this.paddingY) / (this.cellHeight + this.paddingY));
        this.marginX = (this.width - (this.cellWidth + this.paddingX) * this.columns + this.paddingX) / 2;
        this.marginY = (this.height - (this.cellHeight + this.paddingY) * this.rows + this.paddingY) / 2;
        int gridSize = this.columns * this.rows;
        // Uses the source size when a source is bound, otherwise the existing children.
        int count = this.source != null ? this.source.size() : this.children.size();
        if (this.horizontal) {
            // With margins on both sides, a page spans the whole view when the centering division
            // is exact. For the example above, 4*2 + 24*4 - 4 = 100.
            this.pageLength = this.marginX * 2 + (this.cellWidth + this.paddingX) * this.columns - this.paddingX;
        } else {
            this.pageLength = this.marginY * 2 + (this.cellHeight + this.paddingY) * this.rows - this.paddingY;
        }
        // Ceiling division: 9 items on a 4-cell page give (9 + 3) / 4 = 3 pages. An empty source
        // gives 0 pages, and the first branch then sets pageIndex to -1.
        this.pageTotal = (count + gridSize - 1) / gridSize;
        if (this.pageIndex >= this.pageTotal) {
            this.pageIndex = this.pageTotal - 1;
        } else if (this.pageTotal > 0 && this.pageIndex < 0) {
            this.pageIndex = 0;
        }
        // Each time isPressed reports this flag, scrollable records whether the pointer is inside
        // the view. It keeps that value until the next such press or a page turn.
        if (InputState.isPressed(0x8000000)) {
            boolean inView = InputState.isPointerIn(
                    View2.screenX(this),
                    View2.screenY(this),
                    this.width,
                    this.height);
            this.scrollable = inView;
        }
        if (this.scrollable) {
            Scene.processChildInput(this);
            // A swipe of more than 44 pixels turns the page.
            if (this.releaseListener == null && InputState.isDragging()) {
                if (this.horizontal) {
                    int startVal = InputState.startX();
                    int delta = InputState.currentX() - startVal;
                    if (delta < -44) {
                        nextPage();
                        this.scrollable = false;
                    } else if (delta > 44) {
                        previousPage();
                        this.scrollable = false;
                    }
                } else {
                    int startVal = InputState.startY();
                    int delta = InputState.currentY() - startVal;
                    if (delta < -44) {
                        nextPage();
                        this.scrollable = false;
                    } else if (delta > 44) {
                        previousPage();
                        this.scrollable = false;
                    }
                }
            }
        } else {
            // When the gesture did not start inside the view, children still get input, but with
            // the layout's sub-transition flag cleared for the call and then restored to its old
            // value.
            boolean subTransitionActive = Layout.isSubTransitionActive();
            Layout.setSubTransitionActive(false);
            Scene.processChildInput(this);
            Layout.setSubTransitionActive(subTransitionActive);
        }
        if (this.pendingPage >= 0) {
            this.pageIndex = this.pendingPage;
            // Jumps straight to the page: with pageLength 100, page 2 gives a scrollOffset of
            // -20000.
            this.scrollOffset = (0 - this.pageIndex * this.pageLength) * 100;
            this.pendingPage = -1;
        } else {
            int target = (0 - this.pageIndex * this.pageLength) * 100;
            // Animate toward target.
            this.scrollOffset = MathUtil.approach(this.scrollOffset, target, Integer.MAX_VALUE, 100);
            // If pageIndex is -1 (an empty source), the target is +pageLength*100, and this clamp
            // holds the offset at 0.
            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            }
        }
        int size = this.children.size();
        int stepX = this.cellWidth + this.paddingX;
        int stepY = this.cellHeight + this.paddingY;
        int cellsPerPage = this.columns * this.rows;
        if (this.horizontal) {
            for (int i = 0; i < size; i++) {
                var entry = (Tile) this.children.get(i);
                // Tile i goes on page i / cellsPerPage and then fills that page row by row.
                // Example: 4 columns, 2 rows, stepX 24, pageLength 100, marginX 4, offset 0. Tile
                // 9 is on page 1 in cell 1, so x = 4 + 100 + 24 = 128 and it sits in the top row.
                entry.x = this.marginX
                        + this.scrollOffset / 100
                        + i / cellsPerPage * this.pageLength
                        + i % cellsPerPage % this.columns * stepX;
                entry.y = this.marginY + i % cellsPerPage / this.columns * stepY;
                entry.width = this.cellWidth;
                entry.height = this.cellHeight;
                // A tile is shown while any part of it overlaps the view, and hidden once it lies
                // wholly outside. Showing also unpauses it, which lets the tile start updating.
                if (entry.x < this.width) {
                    if (entry.x + entry.width > 0) {
                        if (entry.y < this.height) {
                            if (entry.y + entry.height > 0) {
                                if (!entry.shown) {
                                    entry.onShow();
                                    entry.shown = true;
                                    entry.paused = false;
                                }
                            } else if (entry.shown) {
                                entry.onHide();
                                entry.shown = false;
                            }
                        } else if (entry.shown) {
                            entry.onHide();
                            entry.shown = false;
                        }
                    } else if (entry.shown) {
                        entry.shown = false;
                        entry.onHide();
                    }
                } else if (entry.shown) {
                    entry.onHide();
                    entry.shown = false;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                var entry = (Tile) this.children.get(i);
                // The vertical mode ignores pages when placing tiles: they flow in one continuous
                // column of rows, and paging only shifts scrollOffset. With 4 columns and stepY
                // 24, tile 9 is in row 2, column 1, at y = marginY + offset + 48.
                entry.x = this.marginX + i % this.columns * stepX;
                entry.y = this.marginY + this.scrollOffset / 100 + i / this.columns * stepY;
                entry.width = this.cellWidth;
                entry.height = this.cellHeight;
                if (entry.x < this.width) {
                    if (entry.x + entry.width > 0) {
                        if (entry.y < this.height) {
                            if (entry.y + entry.height > 0) {
                                if (!entry.shown) {
                                    entry.onShow();
                                    entry.shown = true;
                                    entry.paused = false;
                                }
                            } else if (entry.shown) {
                                entry.onHide();
                                entry.shown = false;
                            }
                        } else if (entry.shown) {
                            entry.onHide();
                            entry.shown = false;
                        }
                    } else if (entry.shown) {
                        entry.shown = false;
                        entry.onHide();
                    }
                } else if (entry.shown) {
                    entry.onHide();
                    entry.shown = false;
                }
            }
        }
        // Taps and drag starts are honored only while the current gesture is scrollable.
        if (this.scrollable) {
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
                // A drag can start only on a selectable tile. lastIndex -1 forces selectIndex to
                // run this frame and mark the tile as hovered.
                int startVal = findIndexAt(InputState.startX(), InputState.startY());
                if (startVal >= 0) {
                    Tile hovered = (Tile) this.children.get(startVal);
                    if (hovered.isSelectable()) {
                        this.selectedIndex = startVal;
                        this.lastIndex = -1;
                        this.dragging = true;
                        this.game.mainSceneLayer.draggedTile = hovered;
                    }
                }
            }
        }
        // Ends the drag. The listener gets the pointer's current position and the dragged tile,
        // and then lastIndex -1 makes the next pass clear the hover flag.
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
        if (this.lastIndex != this.selectedIndex) {
            selectIndex(this.selectedIndex);
        }
    }

    /**
     * Sets the selection and applies it to every tile at once. It also records the index in
     * lastIndex so update does not repeat the pass. An index outside the children, such as -1,
     * clears every tile.
     */
    public final void selectIndex(int idx) {
        this.selectedIndex = idx;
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

    @Override
    public final void bubbleEvent(View2 child, Event event) {
        Scene.bubbleEventIn(this, child, event);
    }

    @Override
    public final boolean isEnabled() {
        return View2.checkEnabled(this);
    }

    /**
     * New tiles start hidden and get no onShow here. The layout pass in update decides whether
     * they are visible, and updates them from then on.
     */
    public final void syncItems() {
        if (this.source != null) {
            int prevCount = this.children.size();
            int newCount = this.source.size();
            if (prevCount != newCount) {
                // Example: the source shrinks from 10 to 6, so owned tiles 6 to 9 are disposed and
                // a selectedIndex of 8 is reset to -1 at the end.
                for (int i = newCount; i < prevCount; i++) {
                    var entry = (Tile) this.children.get(i);
                    if (entry.owned) {
                        entry.dispose();
                    }
                }
                this.children.setSize(newCount);
            }
            for (int i = 0; i < newCount; i++) {
                Element newData = this.source.get(i);
                var entry = (Tile) this.children.get(i);
                if (entry == null) {
                    entry = this.currentItem.createCopy();
                    entry.owned = true;
                    entry.shown = false;
                    // A tile takes its widgets in onShow: it is not updated until the layout pass first shows it.
                    entry.paused = true;
                    entry.parent = this;
                    entry.offsetX = this.x + this.offsetX;
                    entry.offsetY = this.y + this.offsetY;
                    entry.setData(newData);
                    entry.animTicks = i;
                    this.children.set(i, entry);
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

    /**
     * Clamps to the last page. With no pages the index ends at -1.
     */
    public final void nextPage() {
        this.pageIndex++;
        if (this.pageIndex >= this.pageTotal) {
            this.pageIndex = this.pageTotal - 1;
        }
    }

    /**
     * Never goes below 0, even when there are no pages.
     */
    public final void previousPage() {
        this.pageIndex--;
        if (this.pageIndex < 0) {
            this.pageIndex = 0;
        }
    }
}
