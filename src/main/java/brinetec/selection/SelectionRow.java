package brinetec.selection;

import brinetec.base.Element;
import brinetec.core.Graphics;
import brinetec.util.Rect;
import brinetec.core.Text;
import brinetec.map.MapLayout;
import brinetec.ui.Animation;
import brinetec.ui.Component;
import brinetec.ui.Container;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Label;
import brinetec.widget.LayoutPack;
import brinetec.widget.Widget;

/**
 * Grid tile for a MapLayout that is not selectable. Focus is shown only through the widget state.
 */
public final class SelectionRow extends Tile
{
    public LayoutPack layouts;
    public Widget widget;
    public MapLayout layout;
    
    @Override
    public final void dispose() {
        // Rows built by createCopy never set layouts, so it can be null here.
        if (this.layouts != null) {
            this.layouts.release();
        }
        Container.defaultDispose(this);
    }
    
    @Override
    public final void bind(final Element element) {
        this.layout = (MapLayout)element;
    }
    
    @Override
    public final void draw(final Graphics g) {
        this.widget.x = (short)Component.screenX(this);
        this.widget.y = (short)Component.screenY(this);
        this.widget.width = (short)this.width;
        this.widget.height = (short)this.height;
        this.widget.alpha = Graphics.blendAlpha(this.alpha, this.parentAlpha);
        this.widget.draw(g);
    }
    
    @Override
    public final void applyAnimation(final Animation animation) {
        Component.defaultApplyAnimation(this, animation);
    }
    
    @Override
    public final void update() {
        // Focus is re-read on every update. State 40 means focused and 39 means unfocused,
        // matching init. applyState is not called here, so the tile size stays as set in init.
        this.widget.update();
        if (this.focused) {
            this.widget.state = 40;
        }
        else {
            this.widget.state = 39;
        }
    }
    
    @Override
    public final void openChild(final Component child, final Animation animation) {
        Container.defaultOpenChild(this, child, animation);
    }
    
    @Override
    public final void closeChild(final Component child, final Animation animation) {
        Container.defaultCloseChild(this, child, animation);
    }
    
    @Override
    public final boolean isActive() {
        return Component.defaultIsActive(this);
    }
    
    @Override
    public final void drawExtra(final Graphics g, final int x, final int y) {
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
        // Each copy gets its own widget so rows do not share state.
        final Widget copy = this.widget.copy();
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
        ((Label)this.widget.getChild(8)).text = Text.valueOf(this.layout.id);
    }
    
    @Override
    public final Rect getChildBounds(final int id) {
        return null;
    }
    
    @Override
    public final Component find(final Text name, final boolean deep) {
        return Container.defaultFind(this, name, deep);
    }
    
    public final void init(final Widget widget) {
        (this.widget = widget).state = 39;
        this.widget.applyState();
        this.width = this.widget.width;
        this.height = this.widget.height;
    }
}
