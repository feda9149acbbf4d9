/*
 * List-row tile that displays one SortEntry. setLayout builds page 16 of a Layout and adopts its
 * size, setData stores the entry, and onShow writes a label from LoginScene.buildServerLabel into
 * child 13 of the layout. GameScene hands one to ElasticScrollArea.init, and createCopy builds
 * further tiles from canvas.createCopy.
 */
package brinetec.scene3;

import brinetec.config.GameState;
import brinetec.login3.LoginScene;
import brinetec.login3.SortEntry;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class DetailDialog extends Tile {
    public Layout canvas;

    /**
     * Set by setData and returned by getData; onShow passes both the entry and its count to the
     * label builder.
     */
    public SortEntry serverInfo;

    /**
     * Container whose layout GameScene passes to setLayout; release checks it for null before
     * releasing it.
     */
    public Container renderer;

    @Override
    public final Rect getLayout(int index) {
        return null;
    }

    @Override
    public final View2 openWindow(TextString name, boolean visible) {
        return Scene.createView(this, name, visible);
    }

    @Override
    public final void release() {
        Container renderer = this.renderer;
        if (renderer != null) {
            renderer.release();
        }

        Scene.disposeScene(this);
    }

    @Override
    public final void setData(Element element) {
        this.serverInfo = (SortEntry) element;
    }

    @Override
    public final void draw(Canvas2 g) {
        // Each frame, the view's position and the tile's size are copied into the layout before it
        // draws.
        this.canvas.x = (short) View2.getX(this);
        this.canvas.y = (short) View2.getY(this);
        this.canvas.width = (short) this.screenWidth;
        this.canvas.height = (short) this.screenHeight;
        this.canvas.size = Canvas2.createRect(this.displayWidth, this.displayHeight);
        this.canvas.draw(g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
    }

    /**
     * Must run before draw, onUpdate, onShow or createCopy, because each of them uses canvas.
     */
    public final void setLayout(Layout layout) {
        this.canvas = layout;
        this.canvas.page = 16;
        this.canvas.build();
        // The tile takes the built layout's width and height as its own screen size.
        this.screenWidth = this.canvas.width;
        this.screenHeight = this.canvas.height;
    }

    @Override
    public final void attach(Event click) {
        View2.attachEvent(this, click);
    }

    @Override
    public final void onTouch(View2 view, Event event) {
        Scene.dispatchTouch(this, view, event);
    }

    @Override
    public final void onTouchEnd(View2 view, Event event) {
        Scene.dispatchTouchEnd(this, view, event);
    }

    @Override
    public final void onUpdate() {
        this.canvas.getState();
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        // Always false.
        return false;
    }

    @Override
    public final Element getData() {
        return this.serverInfo;
    }

    @Override
    public final Tile createCopy() {
        // The copy runs through setLayout too, so it rebuilds page 16 and takes its size the same
        // way.
        Layout layout = this.canvas.createCopy();
        DetailDialog copy = new DetailDialog();
        copy.setLayout(layout);
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // The server item is fetched by the entry's count, and the resulting text replaces the
        // text of the CardSprite at child 13.
        TextString label = LoginScene.buildServerLabel(GameState.getInstance().accountManager.getItem(this.serverInfo.count), this.serverInfo, false);
        ((CardSprite) this.canvas.getChild(13)).text = label;
    }
}
