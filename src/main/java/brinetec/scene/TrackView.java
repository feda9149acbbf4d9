/*
 * Animates a pet's sprite wandering inside the parent's area, using the TrackState given through
 * setData. On the first update, the sprite is loaded and both it and its first target are placed
 * at random points within the parent's size. When the resource loads, the state becomes ready;
 * after that, each update moves the sprite one step per axis toward the target, chooses a new
 * target on arrival and copies the scaled sprite bounds into this tile. draw paints the sprite
 * relative to the parent when the tile is not hovered, and drawExtra paints it at a given point
 * when it is.
 */
package brinetec.scene;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class TrackView extends Tile {

    /**
     * Must be set before update or draw, since both dereference it.
     */
    public TrackState state;


    @Override
    public final Rect getHitRect(int index) {
        return null;
    }

    @Override
    public final View2 findChild(TextString string, boolean testOnly) {
        return Scene.findChildOf(this, string, testOnly);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isEnabled() {
        return View2.checkEnabled(this);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Element getData() {
        return state;
    }

    @Override
    public final void setData(Element data) {
        state = (TrackState) data;
    }

    @Override
    public final Tile createCopy() {
        // The copy has no state until setData is called.
        return new TrackView();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Nothing is drawn until update has marked the sprite ready.
        if (!hovered && state.ready) {
            state.view.alpha = alpha;
            state.view.draw(canvas, parent.x, parent.y);
        }
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
        if (hovered && state.ready) {
            state.view.alpha = alpha;
            // Subtracts the sprite's own position so that its stored position is cancelled out.
            int drawX = x - state.view.x;
            int drawY = y - state.view.y;
            state.view.draw(canvas, drawX, drawY);
        }
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void update() {
        if (state.view == null) {
            // Loading happens only on the first update; later updates reuse the stored sprite.
            state.view = Game.tileLayer.load(state.placement.item.id, null);

            int curX = Game.random.nextInt(0, parent.width);
            int curY = Game.random.nextInt(0, parent.height);
            state.view.setPosition(curX, curY);

            state.targetX = Game.random.nextInt(0, parent.width);
            state.targetY = Game.random.nextInt(0, parent.height);
        }

        if (!state.ready && state.view.resource.isLoaded()) {
            state.ready = true;
            // This 7000 matches the numerator used to scale the bounds below.
            state.view.scaleX = 7000;
            state.view.scaleY = 7000;
            state.view.playAnimation(2);
        }

        if (state.ready) {
            // Walk one step per update towards a random target; pick a new one on arrival.
            boolean atTarget = state.view.x == state.targetX && state.view.y == state.targetY;

            if (atTarget) {
                state.targetX = Game.random.nextInt(0, parent.width);
                state.targetY = Game.random.nextInt(0, parent.height);
            } else {
                // Axes are stepped independently: from (10,10) toward (13,11), the sprite goes to
                // (11,11), then (12,11), then (13,11), arriving on the third update.
                if (state.view.x > state.targetX) {
                    state.view.setX(state.view.x - 1);
                } else if (state.view.x < state.targetX) {
                    state.view.setX(state.view.x + 1);
                }

                if (state.view.y > state.targetY) {
                    state.view.setY(state.view.y - 1);
                } else if (state.view.y < state.targetY) {
                    state.view.setY(state.view.y + 1);
                }
            }

            // Facing changes only when x differs from the target; a purely vertical move keeps the
            // last facing. After arrival, this already faces toward the new target.
            if (state.view.x > state.targetX) {
                state.view.setFacing(0);
            } else if (state.view.x < state.targetX) {
                state.view.setFacing(2);
            }

            state.view.animate();

            // Bounds follow the sprite, scaled to 70%.
            x = state.view.x + state.view.bounds.x * 7000 / 10000;
            y = state.view.y + state.view.bounds.y * 7000 / 10000;
            width = state.view.bounds.width * 7000 / 10000;
            height = state.view.bounds.height * 7000 / 10000;
        }
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.attachChild(this, view, event);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.detachChild(this, view, event);
    }
}
