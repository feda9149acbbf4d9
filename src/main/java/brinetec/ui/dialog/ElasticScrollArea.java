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

/**
 * Scroll area with fixed-size tile items.
 *
 * A template Tile is copied for every data item that has no tile yet.
 */
public final class ElasticScrollArea extends Scene {
    
    /** Optional list of items to display. */
    public ObjectList dataSource = null;

    /** Template tile used as the source for copied items. */
    public Tile template;

    /** Currently selected item index. */
    public int selectedIndex = -1;

    /** Previously selected item index. */
    public int prevIndex = selectedIndex-1;

    /** Spacing between items in pixels. */
    public int spacing = 0;

    /** Inset before the first item and after the last, in pixels. */
    public int padding = 0;

    /** Width of the scroll indicator. */
    public int scrollbarWidth = 4;

    /** Color of the scroll indicator. */
    public int scrollbarColor = 0;

    /** Alpha of the scroll indicator. */
    public int scrollbarAlpha = 0;

    /** Current scroll velocity, in 1/100 pixel units. */
    public int velocity;

    /** Size of an item in the scroll direction (width if horizontal, height if vertical). */
    public int itemSize;

    /**
     * The offset list owners reset to 0 when they build a list; it is not the item size, which
     * init takes from the template into itemSize.
     */
    public int scrollOffset;

    /** Cached total content length of all items. */
    public int contentSize;

    /** Horizontal scrolling (i.e. a row of items going across) */
    public boolean horizontal;

    /** Scroll position, in 1/100 pixel units. */
    public int scrollPosition;

    /** If true, the content length is at least the length of the view. */
    public boolean fillViewport;

    /** Selection listener. */
    public Listener listener;

    /** Whether the current press started inside this area. */
    public boolean flinging;

    /** Cleared for a list that stays put: it then takes clicks as if its content fitted. */
    public boolean scrollable = true;

    /** The page shown and how many there are, a page being one view length; kept by update. */
    public int page;
    public int pageCount = 1;

    /** Cleared to have the area stop at its ends instead of springing back past them. */
    public boolean elastic = true;

    /** Alignment of the items in the area, as graphics anchor flags (1 centred, 4 from the start). */
    public int orientation;

    /** Settings screens give the list: scroll and layout mode, selection mode, columns, own input. */
    public int scrollMode;
    public int layoutMode;
    public int selectionMode;
    public int columnCount = 1;
    public boolean standalone = true;

    /**
     * Initializes orientation, data source, template tile and selection listener.
     */
    public static void init(ElasticScrollArea that, boolean horizontal, ObjectList source, Tile holder, Listener listener) {
        // itemSize takes the template's size on the scroll axis; with no holder it keeps its
        // current value, and layout and content length then use that value.
        that.horizontal = horizontal;
        that.dataSource = source;
        if (holder != null) {
            that.template = holder;
            that.template.owned = true;
            if (that.horizontal) {
                that.itemSize = holder.width;
                that.scrollPosition = that.width*100;
            } else {
                that.itemSize = holder.height;
                that.scrollPosition = that.height*100;
            }
        }
        // A positive scroll position lies before the start of the content; the scroll-back branch
        // in update pulls it back toward 0.
        if (that.horizontal) {
            that.scrollPosition = that.width*100;
        } else {
            that.scrollPosition = that.height*100;
        }
        that.listener = listener;
    }

    /**
     * Select the item under the cursor if the press started inside this area.
     */
    private void selectItemAt() {
        // Only a press that began inside the area may select. The tile is then hit-tested at the
        // current pointer position, and the first tile that contains it wins.
        int x = localX(this,InputState.getBaseX());
        int y = localY(this,InputState.getBaseY());
        if (!Rect.contains(0,0,width,height, x,y)) return;
        x = localX(this,InputState.getCurX());
        y = localY(this,InputState.getCurY());
        int n = children.size();
        for (int i = 0; i < n; i++) {
            Tile item = (Tile)children.get(i);
            if (Rect.contains(item.x,item.y,item.width,item.height, x,y)) {
                // The input is consumed so that no other view handles the same click.
                InputState.deactivate();
                // selectedIndex changes even with no listener; only the sound and the callback
                // need one.
                selectedIndex = i;
                if (listener != null) {
                    game.sound.playEffect(0);
                    Element datum = item.getData();
                    listener.onSelect(datum);
                }
                break;
            }
        }
    }

    // -- VIEW INTERFACE

    @Override
    public final Rect getBounds(int mode) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean forced) {
        return findChild(this, name, forced);
    }

    /**
     * A tile dismissed here is closed where it stands: syncItems dismisses the tiles past the data's
     * end one by one and then cuts the list to the data's length, so the list keeps its length
     * meanwhile.
     */
    @Override
    public final void removeChild(View2 view, Event event) {
        if (event == null) {
            view.closed = true;
        } else {
            super.removeChild(view, event);
        }
    }

    @Override
    public final void dismiss() {
        if (template != null) template.dismiss();
        dismissChildren(this);
    }

    @Override
    public final void draw(Canvas2 gx) {
        // Children are clipped to the area, so tiles scrolled partly out of view are cut at the
        // edge.
        gx.save();
        int ox = absoluteX(this);
        int oy = absoluteY(this);
        gx.clip(ox,oy, width,height);
        drawChildren(this, gx);
        if (scrollbarWidth > 0) {
            // calculate height (or width) of the indicator
            boolean draw = false;
            int total = horizontal? width : height;
            if (this.fillViewport) {
                if (contentSize >= total) draw = true;
            } else {
                if (contentSize > total) draw = true;
            }
            if (draw) {
                // The indicator stays at alpha 128 while moving, then fades by 8 per frame, so it
                // is gone 16 frames after scrolling stops.
                if (velocity != 0) {
                    scrollbarAlpha = 128;
                } else {
                    scrollbarAlpha -= 8;
                    if (scrollbarAlpha < 0) scrollbarAlpha = 0;
                }
                if (scrollbarAlpha > 0) {
                    // The thumb length is view length squared over content length: a 200 px view
                    // on 800 px of content gives a 50 px thumb.
                    int w = (total*total)/contentSize;
                    int h = scrollbarWidth;
                    int y = total-contentSize; // scroll_min
                    // The thumb offset comes from the position in whole pixels, scroll_min as the
                    // far end of the range, and the free track length total-w.
                    y = MathUtil.lerp(scrollPosition/100,0,0, y,total-w);
                    int c = Canvas2.withAlpha(scrollbarColor, scrollbarAlpha);
                    if (horizontal) {
                        gx.fillRect(ox+y,oy+height-h, w,h, c);
                    } else {
                        gx.fillRect(ox+width-h,oy+y, h,w, c);
                    }
                }
            }
        }
        gx.restore();
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void dispatch(View2 view, Event event) {
        dispatchTo(this, view, event);
    }

    @Override
    public final void update() {
        // syncItems must run first so that children line up one to one with dataSource before they
        // are counted and laid out. Finished children are dropped here; the items update once, below,
        // where their input is gated.
        this.syncItems(); // apply data set
        Scene.pruneChildren(this);
        this.computeContentLength();
        this.countPages();

        // remember whether the current press started inside this area
        if (InputState.isPressed(134217728)) {
            this.flinging = InputState.hitsBase(
                View2.absoluteX(this), View2.absoluteY(this), this.width, this.height);
        }

        // update the items in the scroll area
        if (this.flinging) {
            tickChildren(this);
        } else {
            // no item may be selected unless the user intentionally touched it
            boolean i0 = Layout.isInputBlocked();
            Layout.setInputBlocked(false);
            tickChildren(this);
            Layout.setInputBlocked(i0);
        }

        // perform scrolling if there is overflow (e.g. selection area is too large)
        int total = horizontal? width : height;
        boolean scrolled = this.scrollable && (this.fillViewport
            ? (contentSize >= total) : (contentSize > total));
        if (scrolled) {

            // create elastic effect if scrolled past beginning or past end
            boolean scroll_limit = true;
            if (flinging) {
                if (InputState.isDragged()) {
                    int x = localX(this,InputState.getBaseX());
                    int y = localY(this,InputState.getBaseY());
                    int dt = horizontal? InputState.getDeltaX() : InputState.getDeltaY();
                    dt *= 100;
                    this.scrollPosition += dt;
                    if (dt != 0) {
                        // A change of direction restarts velocity from the new delta, and a
                        // stronger drag replaces it. Otherwise the two are averaged: 600 and 400
                        // give 500.
                        if (dt > 0 && velocity <= 0) {
                            velocity = dt;
                        } else if (dt < 0 && velocity >= 0) {
                            velocity = dt;
                        } else if (MathUtil.abs(dt) > MathUtil.abs(velocity)) {
                            velocity = dt;
                        } else {
                            velocity = (velocity+dt)/2;
                        }
                    } else {
                        velocity = 0;
                    }
                    scroll_limit = false;
                    this.layoutItems();
                    InputState.deactivate(); // to prevent subsequent handling
                } else if (InputState.isClicked()) {
                    // select an item
                    if (velocity == 0) {
                        this.layoutItems();
                        this.selectItemAt();
                    } else {
                        // only stop scrolling on click
                        velocity = 0;
                    }
                    scroll_limit = false;
                } else if (InputState.isHeld(134217728)) {
                    // holding inside the scroll box stops the current fling
                    scroll_limit = false;
                    this.layoutItems();
                }
            }
            if (!elastic) {
                // a stiff area never passes its ends
                scrollPosition = MathUtil.clamp(scrollPosition, MathUtil.min(0, total-contentSize)*100, 0);
            }
            if (scroll_limit) {
                // If scrolled past edge of content, scroll back.
                if (scrollPosition > 0) { 
                    // Positions are 0 at the start and grow more negative as the content moves
                    // back. The furthest allowed before the start is one view length (total*100).
                    int y = total*100;
                    if (scrollPosition > y) {
                        scrollPosition = y;
                    }
                    scrollPosition = MathUtil.clamp(scrollPosition, 0,Integer.MAX_VALUE, 1);
                    scroll_limit = false;
                } else {
                    // The lowest valid position is (view - content)*100: a 200 px view on 800 px
                    // of content gives -60000.
                    int y = (total-contentSize)*100;
                    if (scrollPosition < y) { 
                        scrollPosition = MathUtil.clamp(scrollPosition, y,Integer.MAX_VALUE, 1);
                        scroll_limit = false;
                    }
                }
                if (scroll_limit) {
                    // fling scroll
                    velocity = (velocity*90)/100; // slow down
                    if (MathUtil.abs(velocity) <= 25) {
                        velocity = 0;
                    }
                    scrollPosition += velocity;
                } else {
                    velocity = 0;
                }
                this.layoutItems();
            }

        } else {
            scrollPosition = MathUtil.clamp(scrollPosition, 0,Integer.MAX_VALUE, 1);
            this.layoutItems();

            // select an item
            if (InputState.isClicked() && this.flinging) {
                // check if in selection area
                this.selectItemAt();
            }
        }

        // send notification upon selection change
        if (prevIndex != selectedIndex) {
            selectIndex(selectedIndex);
        }
    }

    /**
     * prevIndex starts below selectedIndex, so the first update always calls this and syncs every
     * tile's selected flag.
     */
    public final void selectIndex(int index) {
        selectedIndex = index;
        prevIndex = selectedIndex;
        int n = children.size();
        for (int i = 0; i < n; ++i) {
            Tile item = (Tile)children.get(i);
            item.selected = MathUtil.isSameIndex(selectedIndex, i);
        }
    }

    @Override
    public final void dispatchLater(View2 view, Event event) {
        dispatchLaterTo(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActiveView(this);
    }

    // -- ELASTIC SCROLLAREA INTERFACE

    /**
     * Resize list to fit {@code source}.
     * 
     * Data object is reassigned for unchanged items.
     */
    public final void syncItems() {
        if (dataSource == null) return;

        // remove unused items
        int nChildren = children.size();
        int nData = dataSource.size();
        if (nChildren != nData) {

            // deinitialize removed views
            for (int i = nData; i < nChildren; i++) {
                Tile item = (Tile)children.get(i);
                // Only tiles marked owned are dismissed; the rest are dropped from the list
                // without it.
                if (item.owned) item.dismiss();
            }
            children.setSize(nData);
        }

        // update property for all persisted elements
        for (int i = 0; i < nData; ++i) {
            Element datum = dataSource.get(i);
            Tile item = (Tile)children.get(i);
            
            // Slots without a tile get a copy of the template, so a template is required once
            // dataSource grows.
            if (item == null) {
                Tile instance = template.createCopy();
                instance.owned = true;
                instance.shown = false;
                instance.parent = this;
                instance.offsetX = x+offsetX;
                instance.offsetY = y+offsetY;
                instance.setData(datum);
                children.set(i, instance);
            } else if (datum != item.getData()) {
                item.setData(datum);
                if (item.selected) {
                    item.selected = false;
                    selectedIndex = -1;
                }
            }
        }
        // A selection past the end of a shrunk list is dropped.
        if (selectedIndex >= nData) selectedIndex = -1;
    }

    /**
     * Apply data set contents to initialize area and compute length in scroll direction.
     * 
     * Normally this is done as part of {@link #update}, but this method may be 
     *   useful when calculating how much horizontal/vertical 
     *   space will be required.
     */
    /** Builds the missing tiles and works out contentSize, keeping the area's own size. */
    @Override
    public final void refresh() {
        this.syncItems();
        this.computeContentLength();
    }

    /** selectIndex under the name the list owners call. */
    public final void select(int index) {
        selectIndex(index);
    }

    /** Sizes the area to its content along the scroll axis (its natural length). */
    public final void measure() {
        applyContentSize();
    }

    public final void applyContentSize() {
        this.syncItems();
        this.computeContentLength();
        if (horizontal) {
            // The view is sized to hold all the content in the scroll direction.
            width = contentSize;
        } else {
            height = contentSize;
        }
    }

    /**
     * Compute content length.
     */
    public final void computeContentLength() {
        int nTiles = dataSource != null? dataSource.size() : children.size();
        // Every tile has the same length, so no tile needs measuring. For 3 tiles of 40 px with 5
        // px spacing: 3*45-5 = 130.
        contentSize = nTiles * (itemSize + spacing) - spacing; // no spacing at edges
        contentSize += padding * 2;

        // enforce minimum content size required
        if (fillViewport) {
            if (horizontal) {
                if (contentSize < width) {
                    contentSize = width;
                }
            } else if (contentSize < height) {
                contentSize = height;
            }
        }
    }

    /**
     * Position the tiles at the current scroll position and show or hide them
     * depending on whether they are inside the view.
     */
    public final void layoutItems() {
        int nChild = children.size();
        int v = itemSize + spacing;
        if (horizontal) {
            // scroll left and right
            int x = padding;
            for (int i = 0; i < nChild; ++i) {
                Tile item = (Tile)children.get(i);
                // The scroll position is in 1/100 px, and division truncates toward zero: -2550
                // gives -25 px.
                item.x = (scrollPosition/100) + x;
                item.width = itemSize;
                // A tile counts as shown when it overlaps the view, and onShow/onHide are only
                // called when that state changes.
                if (item.x < width) {
                    if (item.x+item.width > 0) {
                        if (!item.shown) { item.onShow(); item.shown = true; }
                    } else {
                        if (item.shown)  { item.onHide(); item.shown = false; }
                    }
                } else {
                    if (item.shown)  { item.onHide(); item.shown = false; }
                }
                item.y = 0;
                item.height = height;
                x += v;
            }
        } else {
            // scroll up and down
            int y = padding;
            for (int i = 0; i < nChild; ++i) {
                Tile item = (Tile)children.get(i);
                item.height = itemSize;
                item.y = (scrollPosition/100) + y;
                if (item.y < height) {
                    if (item.y+item.height > 0) {
                        if (!item.shown) { item.onShow(); item.shown = true; }
                    } else {
                        if (item.shown)  { item.onHide(); item.shown = false; }
                    }
                } else {
                    if (item.shown)  { item.onHide(); item.shown = false; }
                }
                item.x = 0;
                item.width = width;
                y += v;
            }
        }
    }

    /** Works out page and pageCount from the scroll position and content length. */
    public final void countPages() {
        int total = horizontal? width : height;
        if (total <= 0) {
            page = 0;
            pageCount = 1;
            return;
        }
        pageCount = MathUtil.max(1, (contentSize + total - 1) / total);
        page = MathUtil.clamp(-scrollPosition / 100 / total, 0, pageCount - 1);
    }

    /**
     * This jumps to the lowest valid position so the last tile sits at the far edge, and does
     * nothing when the content fits.
     */
    public final void snapToEnd() {
        this.syncItems();
        this.computeContentLength();
        if (horizontal) {
            if (width < contentSize) {
                scrollPosition = (width - contentSize)*100;
            }
        } else if (height < contentSize) {
            scrollPosition = (height - contentSize)*100;
        }
    }

}//class
