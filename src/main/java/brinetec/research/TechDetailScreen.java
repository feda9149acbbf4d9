/*
 * Draws one grid tile for an upgrade entry. bindLayout attaches a layout, takes label 8's text as
 * the level pattern and sizes the tile from the arranged layout; createCopy repeats this on a
 * copied layout so each tile has its own widgets. setData stores the entry, onShow fills the
 * building name and icon from its tech id, and each draw switches the layout page by selection,
 * writes the current level into the pattern and places the layout over the tile.
 */
package brinetec.research;

import brinetec.base.Element;
import brinetec.tech.TechEntry;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class TechDetailScreen extends Tile {
    public Container detailView;
    public Layout detailState;
    /**
     * Entry given by setData; draw and onShow need it set before they run.
     */
    public TechEntry selectedTech;
    public TextString nameValue;
    public Label valueLabel;

    @Override
    public final Rect getRect(int key) {
        return null;
    }

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return Scene.findView(this, key, flag);
    }

    @Override
    public final void exit() {
        Container ref = this.detailView;
        // Only the template tile built by ResearchScreen gets a detailView; tiles from createCopy
        // leave it null, so the check skips clearing a container that was never made.
        if (ref != null) {
            ref.clear();
        }
        Scene.exit(this);
    }

    @Override
    public final void setData(Element data) {
        this.selectedTech = (TechEntry) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        int level;
        TextString text;

        Scene.draw(this, canvas);

        // Layout page 3 is shown while the tile is selected and page 2 otherwise.
        if (this.selected) {
            this.detailState.page = 3;
        } else {
            this.detailState.page = 2;
        }

        TechEntry entry = this.selectedTech;
        level = entry.getLevel();
        text = TextString.ofInt(level);

        TextString pattern = this.nameValue;
        // Example: level 4 replaces placeholder0 in the saved pattern, not in the label's current
        // text, so the placeholder is still there on the next frame.
        TextString combined = pattern.replaceAll(this.game.placeholder0, text);
        this.valueLabel.text = combined;

        // The layout follows the tile's position and size on each draw.
        this.detailState.x = (short) (View2.getX(this));
        this.detailState.y = (short) (View2.getY(this));
        this.detailState.width = (short) this.width;
        this.detailState.height = (short) this.height;

        int scale = Canvas2.computeScale(this.viewWidth, this.viewHeight);
        this.detailState.scale = scale;

        this.detailState.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {
    }

    public final void bindLayout(Layout layout) {
        Layout lay = layout;
        this.detailState = lay;

        // Page 2 is the unselected look, matching draw.
        this.detailState.page = 2;

        Label border = (Label) this.detailState.getChild(8);
        this.valueLabel = border;

        // The label's initial text serves as the pattern for the level value
        this.nameValue = this.valueLabel.text;

        // The layout is arranged before its size is copied, so the tile takes the arranged size.
        this.detailState.arrange();

        this.width = this.detailState.width;
        this.height = this.detailState.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleView(View2 view, Event event) {
        Scene.handleView(this, view, event);
    }

    @Override
    public final void update() {
        Scene.tick(this);
        Scene.finishUpdate(this);
    }

    @Override
    public final void endView(View2 view, Event event) {
        Scene.endView(this, view, event);
    }

    @Override
    public final boolean isViewActive() {
        boolean active = View2.isActive(this);
        return active;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.selectedTech;
    }

    @Override
    public final Tile createCopy() {
        Tile tile;
        Layout copyState;

        // The layout is copied rather than shared, so tiles do not overwrite each other's labels;
        // the new tile has no entry until setData.
        Layout layoutCopy = this.detailState.copy();
        copyState = layoutCopy;

        tile = new TechDetailScreen();
        ((TechDetailScreen) tile).bindLayout(copyState);

        return tile;
    }

    @Override
    public final void onHide() {
        // no-op
    }

    @Override
    public final void onShow() {
        Layout view = this.detailState;
        Element counterElement = view.getChild(4);
        Counter counter = (Counter) counterElement;

        Layout root = this.detailState;
        ObjectList spriteList = root.resources.getItems(4);

        Layout root2 = this.detailState;
        Element nameElement = root2.getChild(7);
        Label nameLabel = (Label) nameElement;

        // Label 7 gets the building name and counter 4 the icon sprite, using the same offset and
        // clamp as ResearchScreen.refreshDetails.
        TextString buildingName = this.game.buildingNameTable.getName(this.selectedTech.def.techId);
        nameLabel.text = buildingName;

        // Icon index derived from the tech id, clamped to the available sprites
        int id = this.selectedTech.def.techId;
        id -= 9801;

        int size = spriteList.size();
        int clamped = id;
        if (clamped >= size) {
            int last = size;
            last -= 1;
            clamped = last;
        }

        Sprite stateImage = (Sprite) spriteList.get(clamped);
        counter.image = stateImage;

        return;
    }
}
