/*
 * A list tile that shows one buff icon: it wraps a Layout on page 42 whose child 28 is the icon
 * button, and it keeps the Effect it displays as its data. init must run before the tile is shown
 * or drawn, and setData supplies the effect. onShow loads the icon image and disables the icon.
 * Each draw copies the tile's position and size into the layout and, once the image frames are
 * available, starts the icon animation with the effect's type.
 */
package brinetec.battle6;

import brinetec.dungeon.Effect;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BuffEffect extends Tile {
    public Container effectSprite;
    public Layout effectAnimation;
    public Effect effectTarget;
    public Button2 effectNode;
    public boolean bufferReady;

    @Override
    public final Rect getBounds(int position) {
        return null;
    }

    @Override
    public final View2 createView(TextString name, boolean recursive) {
        return Scene.findView(this, name, recursive);
    }

    /**
     * effectSprite is released only when one is set, and then Scene disposes the view.
     */
    @Override
    public final void dispose() {
        if (this.effectSprite != null) {
            this.effectSprite.release();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element val) {
        this.effectTarget = (Effect) val;
    }

    @Override
    public final void drawExtra(Canvas2 surface, int drawX, int row) {
    }

    public final void init(Layout e) {
        this.effectAnimation = e;
        this.effectAnimation.page = 42;
        this.effectNode = (Button2) this.effectAnimation.getChildView(28);
        this.effectNode.locked = false;
        this.effectNode.enabled = false;
        this.effectAnimation.layoutAll();
        this.width = this.effectAnimation.width;
        height = this.effectAnimation.height;
    }

    @Override
    public final void onEvent(Event event) {
        // Events are queued on this view rather than handled at once.
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 view, Event event) {
        Scene.dispatch(this, view, event);
    }

    @Override
    public final void update() {
        this.effectAnimation.refresh();
    }

    @Override
    public final void handle(View2 view, Event event) {
        Scene.handle(this, view, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.effectTarget;
    }

    @Override
    public final Tile createCopy() {
        Layout copy = this.effectAnimation.copyLayout();
        // The copy gets a fresh layout but no effect, so setData must be called on it before it
        // draws.
        BuffEffect effect = new BuffEffect();
        effect.init(copy);
        return effect;
    }

    @Override
    public final void onHide() {
        this.invalidated = false;
    }

    @Override
    public final void onShow() {
        // Resetting bufferReady makes the next draw wait for the new image's frames and then
        // restart the animation.
        this.bufferReady = false;
        TextString source = new TextString("tmeffect_bufficon");
        this.effectNode.image = this.game.tileLayer.getDesc(source, null);
        this.effectNode.enabled = false;
    }

    @Override
    public final void draw(Canvas2 surface) {
        this.effectAnimation.x = (short) View2.getX(this);
        this.effectAnimation.y = (short) View2.getY(this);
        this.effectAnimation.width = (short) this.width;
        this.effectAnimation.height = (short) this.height;

        this.effectAnimation.size = Canvas2.fitSize(this.viewWidth, this.viewHeight);
        // Start the icon animation once its frames are available
        if (!this.bufferReady) {
            if (this.effectNode.image.frames.hasFrames() != false) {
                this.effectNode.enabled = true;
                this.bufferReady = true;
                this.effectNode.image.playFrame(0, this.effectTarget.type);
            }
        }
        this.effectAnimation.draw(surface);
    }
}
