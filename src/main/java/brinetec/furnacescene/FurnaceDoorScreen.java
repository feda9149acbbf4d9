/*
 * Renders one furnace floor as a tile in a scrolling list. setup builds the layout on page 6 and
 * takes its size, and setData stores the Dungeon for the floor. onShow picks the frame page from
 * the floor's position within its door and fills the floor-number label. When the floor is the
 * player's current floor, onShow also builds an overlay copy on page 13, which draw places above
 * widget 6. update re-runs onShow whenever the shared furnaceTable.floorId differs from the value
 * captured at the last onShow, so tiles follow the floor as it changes.
 */
package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.furnacedata.TextLookup;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Furnace floor tile -- a reusable tile item that renders a single furnace floor.
 */
public final class FurnaceDoorScreen extends Tile {

    /** View context reference. */
    public Container layout;

    /** Layout being rendered. */
    public Layout screen;

    /** Dungeon data associated with this screen. */
    public Dungeon furnaceData;

    /** Overlay layout shown on the current floor. */
    public Layout overlay;

    /** Current floor when this screen was last refreshed. */
    public int currentFloor;

    @Override
    public final Rect getChildRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean includeChildren) {
        return Scene.findDescendant(this, name, includeChildren);
    }

    @Override
    public final void dispose() {
        if (layout != null) {
            layout.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void setData(Element data) {
        this.furnaceData = (Dungeon) data;
    }

    @Override
    public final void draw(Canvas2 g) {
        // The layout is moved and sized to this tile's screen rectangle on every frame, so it is
        // drawn wherever the list has placed the tile; its alpha combines the tile's own alpha
        // with the inherited one.
        int x = View2.getScreenX(this);
        int y = View2.getScreenY(this);
        screen.x = (short) x;
        screen.y = (short) y;
        screen.width = (short) width;
        screen.height = (short) height;
        screen.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        screen.draw(g);

        // Render overlay if this is the current floor
        if (overlay != null) {
            // save and restore bracket the clip set here so it does not carry over into drawing
            // after the overlay.
            g.save();
            g.clipRect(0, 0, ScreenMetrics.getLayoutWidth(), ScreenMetrics.getLayoutHeight());
            Rect plateRect = screen.getWidgetRect(6);
            // Centres the overlay horizontally over widget 6 and sets its bottom edge on that
            // widget's top; e.g. a plate at x 100 with width 200 and an overlay of width 80 gives
            // x 160.
            overlay.x = (short) (plateRect.x + (plateRect.width - overlay.width) / 2);
            overlay.y = (short) (plateRect.y - overlay.height);
            overlay.alpha = screen.alpha;
            overlay.draw(g);
            g.restore();
        }
    }

    @Override
    public final void drawExtra(Canvas2 g, int state, int param) {
    }

    public final void setup(Layout layout) {
        this.screen = layout;
        // Page 6 is built first so width and height are taken from it; onShow later rebuilds with
        // other pages but leaves the tile size set here.
        this.screen.page = 6;
        this.screen.rebuild();
        this.width = this.screen.width;
        this.height = this.screen.height;
    }

    @Override
    public final void onEvent(Event evt) {
        View2.queueEvent(this, evt);
    }

    @Override
    public final void onChildPressed(View2 source, Event evt) {
        Scene.dispatchChildPressed(this, source, evt);
    }

    @Override
    public final void update() {
        // floorId is moved by the gauge animation, so comparing it with the value captured in
        // onShow makes each tile redo its frame and overlay as the current floor changes.
        screen.update();
        // Refresh when the current floor has changed
        if (currentFloor != Game.furnaceTable.floorId) {
            onShow();
        }
    }

    @Override
    public final void onChildReleased(View2 source, Event evt) {
        Scene.dispatchChildReleased(this, source, evt);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return furnaceData;
    }

    @Override
    public final Tile copy() {
        // Each new tile gets its own layout copy, because setup and onShow change the layout's
        // page and rebuild it.
        Layout layoutCopy = screen.copy();
        FurnaceDoorScreen tile = new FurnaceDoorScreen();
        tile.setup(layoutCopy);
        return tile;
    }

    @Override
    public final void onHide() {
    }

    /**
     * Configures the frame type, floor name, and current-floor overlay based on dungeon state.
     */
    @Override
    public final void onShow() {
        this.currentFloor = Game.furnaceTable.floorId;

        // Look up the current door to find the number of floors
        TextString chapterKey = TextString.ofInt(MathUtil.abs(Game.furnaceTable.doorId));
        // abs makes a negative doorId find the same door entry as its positive value; that door's
        // map count decides which floor counts as last.
        MapRegion doorData = (MapRegion) Game.furnaceTable.doorTable.getValue(chapterKey);

        int dunId = furnaceData.dunId.toInt();
        // Floor ids are the door id times 100 plus a 1-based floor, as FurnaceActionHandler sets
        // them; e.g. dunId 305 gives index 4 and the label shows 5.
        int floorIndex = (dunId - 1) % 100;

        // Select frame type based on floor position (first/last/even/odd)
        if (floorIndex == 0) {
            this.screen.page = 6;
        } else if (floorIndex >= doorData.allMaps.size() - 1) {
            this.screen.page = 7;
        } else if (floorIndex % 2 == 0) {
            this.screen.page = 4;
        } else {
            this.screen.page = 5;
        }
        this.screen.rebuild();

        // Set floor name label
        TextString floorNum = TextString.ofInt(floorIndex + 1);
        Label lbl = (Label) this.screen.findWidget(11);
        lbl.text = TextLookup.lookupText(1087400).replaceAll(Game.placeholder0, floorNum);

        // If this is the current floor, show the overlay
        if (dunId == Game.furnaceTable.floorId) {
            // The overlay is a separate copy, so switching it to page 13 leaves the tile's own
            // frame alone; setting it to null for other floors stops draw from showing it.
            this.overlay = this.screen.copy();
            this.overlay.page = 13;
            this.overlay.rebuild();
            Banner numberBox = (Banner) this.overlay.findWidget(4);
            numberBox.text = Game.textFormatter.format(Game.playerInfo.floorText,
                    (numberBox.text)).build();
        } else {
            this.overlay = null;
        }
    }
}
