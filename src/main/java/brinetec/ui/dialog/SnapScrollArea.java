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
 * Scroll area with uneven tile items.
 *
 * A template Tile is copied for every data item that has no tile yet.
 */
public final class SnapScrollArea extends Scene {
    
    public boolean fillViewport; // if true, the content length is at least the length of the view

    public boolean horizontal; // horizontal scrolling (i.e. a row of items going across)

    public int contentSize; // Cached total content length of all items

    public int scrollbarWidth; // Width of the scroll indicator
    public int scrollbarColor; // Color of the scroll indicator
    public int scrollbarAlpha; // Alpha of the scroll indicator

    /** Optional list of items to display. */
    public ObjectList dataSource; 

    /**
     * Template tile used as the source for copied items.
     */
    public Tile template; 

    ///////////////////////////
    //>  SCROLLABLE CURSOR  //

    /** Currently selected item index. */
    public int selectedIndex;

    public int prevIndex; // Previously selected item index

    public int spacing; // Spacing between items in pixels

    public int velocity; // Current scroll velocity, in 1/100 pixel units

    public int scrollOffset; // Scroll position, in 1/100 pixel units

    public Listener listener;  // Selection listener


    ///////////////////////
    //>  FLING SUPPORT  //

    public boolean flinging; // Whether the current press started inside this area

    /** Alignment of the items in the area, as graphics anchor flags (1 centred, 4 from the start). */
    public int orientation;

    /** Settings screens give the list: scroll and layout mode, own input. */
    public int scrollMode;
    public int layoutMode;
    public boolean standalone = true;


    //////////////
    //>  INIT  //

    public SnapScrollArea() {
        dataSource = null;
        selectedIndex = -1;
        // Starting prevIndex below selectedIndex makes the first update call selectIndex and set
        // every tile's selected flag.
        prevIndex = selectedIndex-1;
        spacing = 0;
        scrollbarWidth = 4;
        scrollbarColor = 0;
        scrollbarAlpha = 0;
    }

    /**
     * Initializes orientation, data source, template tile and selection listener.
     */
    public static void init(SnapScrollArea that, boolean horizontal, ObjectList source, Tile holder, Listener listener) {
        that.horizontal = horizontal;
        that.dataSource = source;
        if (holder != null) {
            that.template = holder;
            that.template.owned = true;
        }
        if (that.horizontal) {
            // Here scrollOffset is the scroll position in 1/100 px, not a tile size. A positive
            // value lies before the start of the content and is pulled back by the scroll-back
            // branch in update.
            that.scrollOffset = that.width*100;
        } else {
            that.scrollOffset = that.height*100;
        }
        that.listener = listener;
    }

    /**
     * Select the item under the cursor if the press started inside this area.
     */
    private void selectItemAt() {
        // Only a press that began inside the area may select. The first tile that contains the
        // current pointer position wins.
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

    /**
     * Compute content length.
     */
    private void measureContent() {
        // This indexes children by data count, so syncItems must have run first to make the two
        // sizes equal.
        int n = dataSource != null? dataSource.size() : children.size();
        contentSize = 0;
        if (n > 0) {
            int i;
            if (horizontal) {
                for (i = 0; i < n; i++) {
                    View2 child = (View2)children.get(i);
                    // The cross axis is set here, not in layoutItems, so tiles fill the view
                    // across only after this runs.
                    child.y = 0;
                    child.height = height;
                    // Each tile's own length is summed: lengths 30, 50 and 20 with 5 px spacing
                    // give 110 once the trailing spacing is removed.
                    contentSize += child.width+spacing;
                }
            } else {
                for (i = 0; i < n; i++) {
                    View2 child = (View2)children.get(i);
                    child.x = 0;
                    child.width = width;
                    contentSize += child.height+spacing;
                }
            }
            contentSize -= spacing; // no spacing at ends
        }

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

    private void layoutItems() {
        int nChild = children.size();
        if (horizontal) {
            // scroll left and right
            int x = 0;
            int i;
            for (i = 0; i < nChild; ++i) {
                Tile item = (Tile)children.get(i);
                // Positions are cumulative, so tile i starts after the lengths and spacings of
                // every earlier tile.
                item.x = (scrollOffset/100) + x;
                x += item.width+spacing;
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
            }
        } else {
            // scroll up and down
            int y = 0;
            int i;
            for (i = 0; i < nChild; ++i) {
                Tile item = (Tile)children.get(i);
                item.y = (scrollOffset/100) + y;
                y += item.height+spacing;
                if (item.y < height) {
                    if (item.y+item.height > 0) {
                        if (!item.shown) { item.onShow(); item.shown = true; }
                    } else {
                        if (item.shown)  { item.onHide(); item.shown = false; }
                    }
                } else {
                    if (item.shown)  { item.onHide(); item.shown = false; }
                }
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

    @Override
    public final void dismiss() {
        if (template != null) template.dismiss();
        dismissChildren(this);
    }

    @Override
    public final void draw(Canvas2 gx) {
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
                    y = MathUtil.lerp(scrollOffset/100,0,0, y,total-w);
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
        // syncItems runs first so that measureContent sums the lengths of the tiles the data has.
        // Finished tiles are dropped here; the tiles update once, below, where their input is gated.
        this.syncItems(); // apply data set
        Scene.pruneChildren(this);
        this.measureContent();

        // remember whether the current press started inside this area (a hidden area, or one in
        // a hidden panel, drops it)
        if (InputState.isPressed(134217728)) {
            this.flinging = this.visible && this.parent.visible && InputState.hitsBase(
                View2.absoluteX(this), View2.absoluteY(this), this.width, this.height);
        }

        // update the items in the scroll area
        if (this.flinging) {
            Scene.tickChildren(this);
        } else {
            // no item may be selected unless the user intentionally touched it
            boolean i0 = Layout.isInputBlocked();
            Layout.setInputBlocked(false);
            Scene.tickChildren(this);
            Layout.setInputBlocked(i0);
        }

        // perform scrolling if there is overflow (e.g. selection area is too large)
        int total = horizontal? width : height;
        boolean scrolled = this.fillViewport
            ? (contentSize >= total) : (contentSize > total);
        if (scrolled) {

            // create elastic effect if scrolled past beginning or past end
            boolean scroll_limit = true;
            if (flinging) {
                if (InputState.isDragged()) {
                    int x = localX(this,InputState.getBaseX());
                    int y = localY(this,InputState.getBaseY());
                    int dt = horizontal? InputState.getDeltaX() : InputState.getDeltaY();
                    dt *= 100;
                    this.scrollOffset += dt;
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
            if (scroll_limit) {
                // If scrolled past edge of content, scroll back.
                if (scrollOffset > 0) { 
                    int y = total*100;
                    if (scrollOffset > y) {
                        scrollOffset = y;
                    }
                    scrollOffset = MathUtil.clamp(scrollOffset, 0,Integer.MAX_VALUE, 1);
                    scroll_limit = false;
                } else {
                    // The lowest valid position is (view - content)*100: a 200 px view on 800 px
                    // of content gives -60000.
                    int y = (total-contentSize)*100;
                    if (scrollOffset < y) { 
                        scrollOffset = MathUtil.clamp(scrollOffset, y,Integer.MAX_VALUE, 1);
                        scroll_limit = false;
                    }
                }
                if (scroll_limit) {
                    // fling scroll
                    velocity = (velocity*90)/100; // slow down
                    if (MathUtil.abs(velocity) <= 25) {
                        velocity = 0;
                    }
                    scrollOffset += velocity;
                } else {
                    velocity = 0;
                }
                this.layoutItems();
            }

        } else {
            scrollOffset = MathUtil.clamp(scrollOffset, 0,Integer.MAX_VALUE, 1);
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

    // -- SNAPSCROLLAREA INTERFACE

    /**
     * Resize list to fit {@code source}.
     * <p>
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
    /** Sizes the area to its content along the scroll axis (its natural length). */
    public final void measure() {
        applyContentSize();
    }

    public final void applyContentSize() {
        this.syncItems();
        this.measureContent();
        if (horizontal) {
            width = contentSize;
        } else {
            height = contentSize;
        }
    }

    /**
     * This jumps to the lowest valid position so the last tile sits at the far edge, and does
     * nothing when the content fits.
     */
    public final void snapToEnd() {
        this.syncItems();
        this.measureContent();
        if (horizontal) {
            if (width < contentSize) {
                scrollOffset = (width - contentSize)*100;
            }
        } else if (height < contentSize) {
            scrollOffset = (height - contentSize)*100;
        }
    }

    public final boolean isAtEnd() {
        // This is true at or past the lowest valid position. When the content is shorter than the
        // view, v is positive, so a position of 0 already counts as the end: a 300 px view on 200
        // px of content gives 0 <= 10000.
        int v = horizontal? (width - contentSize) : (height - contentSize);
        return scrollOffset <= v*100;
    }

}//class
