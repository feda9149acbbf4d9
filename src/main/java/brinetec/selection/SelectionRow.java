/*
 * Shows one MapLayout as a row tile in a grid. init starts the widget on page 39 and sizes the
 * tile from it, and createCopy builds each new row from a copy of the widget. bind stores the
 * MapLayout, onShow writes its mapId as text into child 8, and draw fits the widget to the tile's
 * position, size and blended alpha. update runs the widget and then picks page 40 or 39 each frame
 * from the tile's selected flag.
 */
package brinetec.selection;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.map.MapLayout;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SelectionRow extends Tile
{
    /**
     * Released in dispose only when set; rows built through init leave it null.
     */
    public brinetec.widget.Container layouts;
    public Layout widget;
    public MapLayout layout;
    
    @Override
    public final void dispose() {
        if (this.layouts != null) {
            this.layouts.release();
        }
        Scene.defaultDispose(this);
    }
    
    @Override
    public final void bind(final Element element) {
        // The element must be a MapLayout, or the cast throws.
        this.layout = (MapLayout)element;
    }
    
    @Override
    public final void draw(final Canvas2 g) {
        this.widget.x = (short)View2.screenX(this);
        this.widget.y = (short)View2.screenY(this);
        // The widget is stretched to the tile's current size on every draw.
        this.widget.width = (short)this.width;
        this.widget.height = (short)this.height;
        this.widget.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        this.widget.draw(g);
    }
    
    @Override
    public final void applyAnimation(final Event animation) {
        View2.defaultApplyAnimation(this, animation);
    }
    
    @Override
    public final void update() {
        // The widget's result is not used; the row reacts only to its own selected flag.
        this.widget.update();
        if (this.selected) {
            // Page 40 marks the selected row and 39 any other; the page is set again on every
            // update, so it follows selection changes.
            this.widget.page = 40;
        }
        else {
            this.widget.page = 39;
        }
    }
    
    @Override
    public final void openChild(final View2 child, final Event animation) {
        Scene.defaultOpenChild(this, child, animation);
    }
    
    @Override
    public final void closeChild(final View2 child, final Event animation) {
        Scene.defaultCloseChild(this, child, animation);
    }
    
    @Override
    public final boolean isActive() {
        return View2.defaultIsActive(this);
    }
    
    @Override
    public final void drawExtra(final Canvas2 g, final int x, final int y) {
    }
    
    @Override
    public final boolean isSelectable() {
        return false;
    }
    
    @Override
    public final Element getData() {
        return this.layout;
    }
    
    @Override
    public final Tile createCopy() {
        // Each copy gets its own widget, so rows never share page or layout state.
        final Layout copy = this.widget.copy();
        final SelectionRow row = new SelectionRow();
        row.init(copy);
        return row;
    }
    
    @Override
    public final void onHide() {
        this.shown = false;
    }
    
    @Override
    public final void onShow() {
        this.shown = true;
        ((Label)this.widget.getChild(8)).text = TextString.valueOf(this.layout.mapId);
    }
    
    @Override
    public final Rect getChildBounds(final int id) {
        return null;
    }
    
    @Override
    public final View2 find(final TextString name, final boolean deep) {
        return Scene.defaultFind(this, name, deep);
    }
    
    public final void init(final Layout widget) {
        (this.widget = widget).page = 39;
        this.widget.applyState();
        this.width = this.widget.width;
        this.height = this.widget.height;
    }
}
