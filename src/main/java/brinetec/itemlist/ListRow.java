/*
 * Shows one ListItem as a row tile drawn through a Layout widget. init takes the layout, picks out
 * the count label (child 42) and check box (child 15), and sizes the tile from it; createCopy
 * builds new rows the same way from a copied widget. bind stores the item, onShow writes the
 * item's info id into child 16, and draw moves the widget to the tile and refreshes the count text
 * each frame. update turns widget results into changes on the bound item itself, so whoever holds
 * that item sees the new count and checked state.
 */
package brinetec.itemlist;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Button;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ListRow extends Tile
{
    /**
     * Released in dispose only when set; rows built through init leave it null.
     */
    public brinetec.widget.Container layouts;
    public Layout widget;
    public ListItem item;
    public Label countLabel;
    public Button checkBox;
    
    @Override
    public final void dispose() {
        if (this.layouts != null) {
            this.layouts.release();
        }
        Scene.defaultDispose(this);
    }
    
    @Override
    public final void bind(final Element element) {
        // The element must be a ListItem, or the cast throws.
        this.item = (ListItem)element;
    }
    
    @Override
    public final void draw(final Canvas2 g) {
        // The widget is repositioned and resized from the tile on every draw, so the list can move
        // or stretch the tile freely.
        this.widget.x = (short)View2.screenX(this);
        this.widget.y = (short)View2.screenY(this);
        this.widget.width = (short)this.width;
        this.widget.height = (short)this.height;
        this.widget.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        // Rebuilt from the item each frame, so a change made in update shows on the next draw.
        this.countLabel.text = TextString.valueOf(this.item.count);
        this.widget.draw(g);
    }
    
    @Override
    public final void applyAnimation(final Event animation) {
        View2.defaultApplyAnimation(this, animation);
    }
    
    @Override
    public final void update() {
        switch (this.widget.update()) {
            case 43: {
                // Decrements only while the count is above 1: a count of 3 becomes 2, but a count
                // of 1 stays 1.
                if (this.item.count > 1) {
                    --this.item.count;
                    break;
                }
                break;
            }
            case 44: {
                ++this.item.count;
                break;
            }
            case 15: {
                // Result 15 comes from the check box, and its new state is copied into the item.
                this.item.checked = this.checkBox.checked;
                break;
            }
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
        return this.item;
    }
    
    @Override
    public final Tile createCopy() {
        // Each copy gets its own widget, so rows never share layout state; init sets it up like
        // the original.
        final Layout copy = this.widget.copy();
        final ListRow row = new ListRow();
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
        ((Label)this.widget.getChild(16)).text = TextString.valueOf(this.item.info.id);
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
        (this.widget = widget).page = 50;
        this.countLabel = (Label)this.widget.getChild(42);
        this.checkBox = (Button)this.widget.getChild(15);
        this.widget.applyState();
        this.width = this.widget.width;
        this.height = this.widget.height;
    }
}
