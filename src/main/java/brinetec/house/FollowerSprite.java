/*
 * Tile that represents one follower inside a parent view and moves its Board sprite around.
 * onStart drives the behaviour. It creates the sprite on first use at a random spot inside the
 * parent, activates it once loaded, walks it towards random target cells, and resizes the tile's
 * hit box to the sprite's scaled bounds. render draws the sprite normally, while drawExtra draws
 * it only when hovered, so each frame uses exactly one of the two paths. Both paths advance the
 * animation and apply the tile's alpha as the sprite tint.
 */
package brinetec.house;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.SinglePageView;
import brinetec.ui.dialog.Tile;

public final class FollowerSprite extends Tile {
    public FollowerData data;
    /**
     * Counts onStart calls made while not dragging. It paces the walking to one step every fifth
     * call.
     */
    public int tickCount;

    @Override
    public final Rect getTile(int index) {
        return null;
    }

    @Override
    public final View2 createChild(TextString nameHash, boolean deepNesting) {
        return Scene.createChild(this, nameHash, deepNesting);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void setData(Element element) {
        this.data = (FollowerData) element;
    }

    @Override
    public final void render(Canvas2 g) {
        if (!this.hovered && this.data.active) {
            this.data.data.advance();
            this.data.data.tint = this.alpha;
            this.data.data.alpha = 3000;
            this.data.data.alphaTarget = this.data.data.alpha;
            // Drawn relative to the parent's origin.
            this.data.data.drawAt(g, parent.x, parent.y);
        }
    }

    @Override
    public final void drawExtra(Canvas2 g, int originX, int originY) {
        if (this.hovered && this.data.active) {
            this.data.data.advance();
            this.data.data.tint = this.alpha;
            this.data.data.alpha = 3000;
            this.data.data.alphaTarget = this.data.data.alpha;
            // Subtracts the sprite's own position, so the sprite is drawn at the given origin
            // instead of at its place in the parent.
            int tox = originX - this.data.data.posX;
            int toy = originY - this.data.data.posY;
            this.data.data.drawAt(g, tox, toy);
        }
    }

    @Override
    public final void addSprite(Event event) {
        View2.addSprite(this, event);
    }

    @Override
    public final void attachTo(View2 parent, Event child) {
        Scene.attachTo(this, parent, child);
    }

    @Override
    public final void onStart() {
        // A non-null parent is cast to SinglePageView. While it is dragging, the whole update is
        // skipped, including the tick count.
        if (parent != null && ((SinglePageView) parent).dragging) {
            return;
        }
        if (this.data.data == null) {
            // The sprite is created only once. Its start position and first target are independent
            // random points within the parent's size.
            this.data.data = this.game.tileLayer.create(this.data.sprite.species.speciesId, null);
            int posx = this.game.random.nextInt(0, parent.width);
            int posy = this.game.random.nextInt(0, parent.height);
            this.data.data.moveTo(posx, posy);
            this.data.cellX = this.game.random.nextInt(0, parent.width);
            this.data.cellY = this.game.random.nextInt(0, parent.height);
        }
        // Activation waits for the loader, so the walking and hit-box code below never runs on an
        // unloaded sprite.
        if (!this.data.active && this.data.data.loader.isReady()) {
            this.data.active = true;
            this.data.data.alpha = 7000;
            this.data.data.alphaTarget = 7000;
            this.data.data.setState(2);
        }
        if (this.data.active) {
            // Walk one pixel towards the target cell every fifth tick, picking a new cell on arrival
            boolean onPosition = (this.data.data.posX == this.data.cellX && this.data.data.posY == this.data.cellY);
            if (onPosition) {
                // On arrival only a new target is picked. Movement resumes on a later tick.
                this.data.cellX = this.game.random.nextInt(0, parent.width);
                this.data.cellY = this.game.random.nextInt(0, parent.height);
            } else if (this.tickCount % 5 == 0) {
                if (this.data.data.posX > this.data.cellX) {
                    int nextX = this.data.data.posX - 1;
                    this.data.data.setPosX(nextX);
                } else if (this.data.data.posX < this.data.cellX) {
                    int nextX = this.data.data.posX + 1;
                    this.data.data.setPosX(nextX);
                }
                if (this.data.data.posY > this.data.cellY) {
                    int nextY = this.data.data.posY - 1;
                    this.data.data.setPosY(nextY);
                } else if (this.data.data.posY < this.data.cellY) {
                    int nextY = this.data.data.posY + 1;
                    this.data.data.setPosY(nextY);
                }
            }
            // Facing is 0 when the target lies to the left and 2 when it lies to the right. It is
            // left unchanged when the x values match.
            if (this.data.data.posX > this.data.cellX) {
                this.data.data.setDirection(0);
            } else if (this.data.data.posX < this.data.cellX) {
                this.data.data.setDirection(2);
            }
            // The hit box is the sprite's bounds scaled to 70% with integer division. For example,
            // a width of 40 gives 28, and a bounds.x of -5 gives -3 because Java truncates towards
            // zero.
            this.x = this.data.data.posX + (this.data.data.bounds.x * 7000) / 10000;
            this.y = this.data.data.posY + (this.data.data.bounds.y * 7000) / 10000;
            this.width = (this.data.data.bounds.width * 7000) / 10000;
            this.height = (this.data.data.bounds.height * 7000) / 10000;
        }
        this.tickCount++;
    }

    @Override
    public final void detach(View2 parent, Event child) {
        Scene.detach(this, parent, child);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Element getData() {
        return this.data;
    }

    @Override
    public final Tile createCopy() {
        return new FollowerSprite();
    }
}
