/*
 * A map tile that lets one pet's board wander inside its parent. update, which is skipped while a
 * SinglePageView parent is dragging, creates the board at a random point, activates it once its
 * animation loads, and then steps it 32 fixed units per axis toward a random target, choosing a
 * new target on arrival. update also sets the tile's hit box from the scaled board bounds. paint
 * draws the board at the parent's origin when the tile is not hovered, and drawExtra draws it only
 * while it is hovered.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.ui.dialog.SinglePageView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class MapScene extends Tile {
    public Layout route;
    public Container layer;
    public MapEntry entry;

    public MapScene() {

    }

    @Override
    public final Rect getItemRect(final int nItem) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean bTrue) {
        return Scene.findChild(this, name, bTrue);
    }

    @Override
    public final void dispose() {
        if (layer != null) {
            layer.release();
        }

        Scene.disposeChildren(this);
    }

    @Override
    public final void setData(final Element element) {
        entry = (MapEntry) element;
    }

    @Override
    public final void paint(final Canvas2 h) {
        // Nothing is drawn until update has marked the entry active, which requires a loaded
        // animation.
        if (!super.hovered && entry.active) {
            entry.view.updateFrame();
            entry.view.alpha = alpha;
            entry.view.draw(h, parent.x, parent.y);
        }
    }

    @Override
    public final void drawExtra(final Canvas2 h, int tx, int ty) {
        if (super.hovered && entry.active) {
            entry.view.updateFrame();
            entry.view.alpha = alpha;

            // The given point is shifted by the board's own position. For example, tx 200 and posX
            // 50 pass 150.
            tx = tx - entry.view.posX;
            ty = ty - entry.view.posY;
            entry.view.draw(h, tx, ty);
        }
    }

    /**
     * Page 37 must be set before layout runs.
     */
    public final void bind(final Layout layout) {
        route = layout;
        route.page = 37;
        route.layout();
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(final View2 child, final Event event) {
        Scene.attachChild(this, child, event);
    }

    @Override
    public final void update() {
        // A non-null parent is cast to SinglePageView, so this tile relies on living in one.
        if (this.parent == null || !((SinglePageView) this.parent).dragging) {
            // The board is created lazily, only once a parent exists to bound the random position
            // and target.
            if (entry.view == null && parent != null) {
                Board board = Game.tileLayer.createBoard(entry.task.item.id, null);
                entry.view = board;

                int x = Game.random.between(0, parent.width);
                int y = Game.random.between(0, parent.height);
                entry.view.setPosition(x, y);

                entry.startX = Game.random.between(0, parent.width);
                entry.startY = Game.random.between(0, parent.height);
            }

            if (entry.view != null && !entry.active) {
                // Activation waits for the animation to load; until then update only keeps
                // retrying this check.
                if (entry.view.animation.isLoaded()) {
                    entry.active = true;
                    // This scale of 7000 matches the factor of 7000 / 10000 used below to shrink
                    // the hit box.
                    entry.view.scaleX = 7000;
                    entry.view.scaleY = 7000;
                    entry.view.setAction(2);
                }
            }

            if (entry.active) {
                // A new target is chosen only when both posX and posY match it exactly. Otherwise
                // each axis that differs steps 32 fixed units toward the target.
                final boolean reached = entry.view.posX == entry.startX && entry.view.posY == entry.startY;
                if (reached && parent != null) {
                    entry.startX = Game.random.between(0, parent.width);
                    entry.startY = Game.random.between(0, parent.height);
                }
                else {
                    if (entry.view.posX > entry.startX) {
                        int g = entry.view.fixedX - 32;
                        entry.view.setFixedX(g);
                    } else if (entry.view.posX < entry.startX) {
                        int g = entry.view.fixedX + 32;
                        entry.view.setFixedX(g);
                    }

                    if (entry.view.posY > entry.startY) {
                        int g = entry.view.fixedY - 32;
                        entry.view.setFixedY(g);
                    } else if (entry.view.posY < entry.startY) {
                        int g = entry.view.fixedY + 32;
                        entry.view.setFixedY(g);
                    }
                }

                // Faces direction 0 when the target lies to the left and 2 when it lies to the
                // right; the facing is kept when the x values are equal.
                if (entry.view.posX > entry.startX) {
                    entry.view.setDirection(0);
                } else if (entry.view.posX < entry.startX) {
                    entry.view.setDirection(2);
                }

                // The hit box follows the board scaled to 70%. For example, bounds of width 100
                // give a width of 70.
                x = entry.view.posX + entry.view.bounds.x * 7000 / 10000;
                y = entry.view.posY + entry.view.bounds.y * 7000 / 10000;
                width = entry.view.bounds.width * 7000 / 10000;
                height = entry.view.bounds.height * 7000 / 10000;
            }
        }
    }

    @Override
    public final void removeChild(final View2 child, final Event event) {
        Scene.detachChild(this, child, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Element getData() {
        return entry;
    }

    @Override
    public final Tile createCopy() {
        // A copy gets no container and no entry until setData runs, so it must receive data before
        // it is updated or painted.
        Layout pane = route.copy();

        MapScene scene = new MapScene();
        scene.bind(pane);

        return scene;
    }

    @Override
    public final void onHide() {

    }

    /**
     * Widget 44 shows the prefix followed by the pet's level, and widget 45 shows the formatted
     * star level.
     */
    @Override
    public final void onShow() {
        Header label = (Header) route.getWidget(44);
        int v = entry.task.getLevel();
        TextString text = new TextString(">:").appendInt(v);
        label.setText(text, (char) 0x30);

        label = (Header) route.getWidget(45);
        v = entry.task.getStarLevel();
        text = Game.formatter.format(v);
        label.setText(text, (char) 0x30);
    }
}
