/*
 * A grid tile that shows one ServerInfo through its own layout on page 23. setPageParams must run
 * before the tile is drawn or updated, since both read pageParams, and it also sets the tile's
 * size. The data is read and replaced through getData and setData, and onShow copies the server's
 * name onto button 31. createCopy gives the new tile a copy of the layout but not the data, so its
 * pageSource stays nullElement until setData is called.
 */
package brinetec.page2;

import brinetec.base.Element;
import brinetec.login3.ServerInfo;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class PageState extends Tile {
    public ServerInfo pageSource;
    public Container listener;
    public Layout pageParams;

    public PageState() {
        pageSource = (ServerInfo) PageState.nullElement;
    }

    @Override
    public final Rect getRect(int side) {
        return null;
    }

    @Override
    public final View2 createView(TextString text, boolean node) {
        return Scene.createView(this, text, node);
    }

    @Override
    public final void release() {
        if (listener != null) listener.release();
        Scene.dispose(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Scene content is drawn first and the layout after it, so the layout paints on top; its
        // position and size are refreshed on each draw from the view and the saved size.
        Scene.draw(this, canvas);
        pageParams.x = (short) View2.getX(this);
        pageParams.y = (short) View2.getY(this);
        pageParams.width = (short) savedWidth;
        pageParams.height = (short) savedHeight;
        pageParams.size = Canvas2.computeFlags(screenWidth, screenHeight);
        pageParams.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int xOffset, int yOffset) {
    }

    public final void setPageParams(Layout layout) {
        pageParams = layout;
        layout.page = 23;
        layout.prepare();
        // The tile takes the prepared size: the grid lays its tiles out by it.
        width = savedWidth = layout.width;
        height = savedHeight = layout.height;
    }

    @Override
    public final void bindEvent(Event event) {
        View2.addEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // The layout's action is read and discarded; the tile reacts to none of its own actions.
        pageParams.getAction();
        Scene.endUpdate(this);
    }

    @Override
    public final void removeEvent(View2 parent, Event event) {
        Scene.removeEvent(this, parent, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void onHide() {
    }

    /**
     * Needs pageSource to be set already, since it reads pageSource.name onto the tag of button
     * 31.
     */
    @Override
    public final void onShow() {
        ((Button) pageParams.getChild(31)).tag = pageSource.name;
    }

    @Override
    public final Element getData() {
        return pageSource;
    }

    @Override
    public final void setData(Element element) {
        pageSource = (ServerInfo) element;
    }

    @Override
    public final Tile createCopy() {
        // The layout is copied so each tile draws with its own position and size; the source data
        // is not carried over.
        Layout layout = pageParams.copy();
        PageState tile = new PageState();
        tile.setPageParams(layout);
        return tile;
    }
}
