/*
 * A grid tile that shows one PlacementCandidate's pet image inside a laid-out sprite. setup must
 * run first: it lays the sprite out on page 17, copies the sprite's size to the tile and takes
 * child 19 as the image button. setData stores the candidate. Each draw positions the sprite and
 * calls onShow whenever the candidate's pet differs from the one last shown. onShow hides the
 * button and fetches the new texture, and a later draw reveals and centres the button once that
 * texture is ready. createCopy builds a separate tile from a copy of the layout.
 */
package brinetec.placement;

import brinetec.config.GameState2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;

public final class ManorScene extends Tile {
    public Container scene;
    public Layout sprite;
    public Pet pet;
    /**
     * Candidate bound through setData; it stays null until then, so isSelectable reports false.
     */
    public PlacementCandidate state;
    /**
     * Image button, taken from sprite child 19 in setup; it stays hidden until its texture region
     * reports ready.
     */
    public Button2 node;
    /**
     * Pet whose texture was last requested; draw compares it with state.item to notice that the
     * slot now holds a different pet.
     */
    public Pet lastPet;

    @Override
    public final Rect getSlotRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString tag, boolean recursive) {
        return Scene.findView(this, tag, recursive);
    }

    @Override
    public final void dispose() {
        if (scene != null) {
            scene.clear();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element data) {
        state = (PlacementCandidate) data;
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        // Sprite coordinates and size are shorts, so the tile's int values are narrowed on every
        // draw.
        sprite.x = (short) View2.getX(this);
        sprite.y = (short) View2.getY(this);
        sprite.width = (short) width;
        sprite.height = (short) height;
        sprite.alpha = Canvas2.packColor(alpha, parentAlpha);
        // show the pet image once its texture is ready
        if (!node.visible && state.item != null && node.image.region.isReady()) {
            node.visible = true;
            // The button is centred vertically inside the rect of sprite slot 19, the same slot
            // the button was taken from.
            Rect r = sprite.getRect(19);
            GameState2.centerCameraY(node, r, 32);
        }
        // draw reads state.item without a null check on state, so setData must run before the
        // first draw. This check runs after the reveal step, so when the pet changes, onShow hides
        // the button again in the same frame.
        if (lastPet != state.item) {
            onShow();
        }
        sprite.draw(canvas2);
    }

    @Override
    public final void drawExtra(Canvas2 canvas2, int centerX, int centerY) {
        // Centres the sprite on the given point instead of the tile position: width 60 and centerX
        // 100 give x 70.
        sprite.x = (short) (centerX - width / 2);
        sprite.y = (short) (centerY - height / 2);
        sprite.width = (short) width;
        sprite.height = (short) height;
        sprite.alpha = Canvas2.packColor(alpha, parentAlpha);
        sprite.draw(canvas2);
    }

    public final void setup(Layout layout) {
        this.sprite = layout;
        this.sprite.page = 17;
        // The layout runs after page 17 is selected, so the width and height copied below belong
        // to that page.
        this.sprite.layout();
        width = this.sprite.width;
        height = this.sprite.height;
        node = (Button2) this.sprite.getChild(19);
    }

    @Override
    public final void dispatchEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addView(View2 view2, Event event) {
        Scene.addView(this, view2, event);
    }

    @Override
    public final void update() {
        Scene.start(this);
        Scene.stop(this);
    }

    @Override
    public final void removeView(View2 view2, Event event) {
        Scene.removeView(this, view2, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return state != null;
    }

    @Override
    public final Element getData() {
        return state;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own sprite from sprite.copy() and shares only the pet reference; state
        // and lastPet are not carried over, so the copy needs setData before it is drawn.
        Layout layout = sprite.copy();
        ManorScene scene2 = new ManorScene();
        scene2.setup(layout);
        scene2.pet = pet;
        return scene2;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // lastPet is recorded first so the next draw sees no change and does not call onShow
        // again.
        lastPet = state.item;
        node.visible = false;
        sprite.page = 17;
        if (state.item != null) {
            // With a null item the old texture stays on the button, but it stays hidden because
            // draw reveals it only when state.item is non-null.
            node.image = game.tileLayer.getTexture(state.item.item.key, null);
        }
    }
}
