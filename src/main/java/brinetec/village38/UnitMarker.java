/*
 * Shows one artifact as a card tile built from page 11 of a layout. setData stores the artifact in
 * current, and update calls onShow whenever current differs from previous. onShow finds the
 * picture button (element 14) and caption label (element 15), records the layout's image, and asks
 * tileLayer for the artifact's image. draw places the layout at the tile's screen point, fits the
 * new image into its slot once its source is ready, and shows a "+N" star caption unless the tile
 * is hovered. setStaticSprite must run before update, draw or onShow, because all of them use
 * sprite.
 */
package brinetec.village38;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.forge.Artifact;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class UnitMarker extends Tile {

    public Button2 picture;
    public Label caption;
    public Layout sprite;
    /**
     * The image the layout held before onShow replaced it. draw compares against it to tell
     * whether a replacement is in place.
     */
    public Board lastImage = null;
    /**
     * The artifact last built by onShow; when it differs from current, update triggers a rebuild.
     */
    public Artifact previous;
    public Artifact current;
    public Container frame;

    @Override
    public final void playCardDraw() {
        if (frame != null) {
            frame.animateInPlace();
        }
        super.playCardDraw();
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void setData(Element element) {
        current = (Artifact) element;
    }

    @Override
    public final Element getData() {
        return current;
    }

    @Override
    public final Rect getSlot(int slot) {
        return null;
    }

    @Override
    public final boolean isSelectable() {
        boolean selectable;
        // Selectable exactly when an artifact has been set; null means an empty tile.
        if (current != null) {
            selectable = true;
        } else {
            selectable = false;
        }
        return selectable;
    }

    @Override
    public final boolean isDone() {
        return View2.isFinished(this);
    }

    @Override
    public final View2 startDraw(TextString boxNumber, boolean skipFlip) {
        return Scene.createView(this, boxNumber, skipFlip);
    }

    @Override
    public final void post(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 target, Event action) {
        Scene.dispatch(this, target, action);
    }

    @Override
    public final void dispatchAfter(View2 target, Event action) {
        Scene.dispatchAfter(this, target, action);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        sprite.update();
        // Rebuild the widgets when the shown artifact has changed.
        if (previous != current) {
            onShow();
        }
        Scene.endUpdate(this);
    }

    public final void setStaticSprite(Layout layout) {
        // The tile's width and height come from the built layout, so drawing uses the layout's own
        // size.
        sprite = layout;
        sprite.page = 11;
        sprite.build();
        width = sprite.width;
        height = sprite.height;
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
        // x and y are the centre: for width 80 and x 200, the layout's left edge is 160. The
        // values are cast to short.
        sprite.x = (short) (x - (width / 2));
        sprite.y = (short) (y - (height / 2));
        sprite.width = (short) width;
        sprite.height = (short) height;
        sprite.position = Canvas2.anchorOf(super.originX, super.originY);
        // In this path the picture is always shown and the caption always hidden, whatever the
        // hover state or star count.
        picture.visible = true;
        caption.visible = false;
        sprite.draw(g);
    }

    @Override
    public final void draw(Canvas2 g) {
        Scene.drawBase(this, g);
        sprite.x = (short) View2.screenX(this);
        sprite.y = (short) View2.screenY(this);
        sprite.width = (short) width;
        sprite.height = (short) height;
        sprite.position = Canvas2.anchorOf(super.originX, super.originY);
        // Fit the image into its slot once the replacement for the layout's image is ready.
        if (picture != null && picture.image != lastImage && picture.image.source.isReady()) {
            // Slot bounds come from element 14, the same element as picture.
            Rect partial = sprite.getBounds(14);
            GameState2.centerCameraTopY(picture, partial, 3);
        }
        if (current != null) {
            caption.visible = false;
            // Hovering hides the picture. The caption stays hidden because it was cleared above.
            if (super.hovered) {
                picture.visible = false;
            } else {
                picture.visible = true;
                int level = current.getStars();
                // The "+" prefix is always set, but the caption is shown and coloured only for a
                // positive star count. For example, 2 stars gives "+2". At 0, the caption stays
                // hidden.
                caption.text = new TextString("+");
                if (level > 0) {
                    caption.text = caption.text.append2(TextString.ofInt(level));
                    caption.color = game.artifactsData.getGradeColor(level);
                    // The caption follows the picture, which is visible in this branch.
                    caption.visible = picture.visible;
                }
            }
        }
        sprite.draw(g);
    }

    @Override
    public final void onShow() {
        // Recording current first stops update from calling onShow again on the next frame.
        previous = current;
        Button2 rwd = (Button2) sprite.find(14);
        picture = rwd;
        lastImage = rwd.image;
        // Both widgets start hidden, so an empty tile, with current null, shows neither.
        picture.visible = false;
        Label lv = (Label) sprite.find(15);
        caption = lv;
        caption.visible = false;
        if (current != null) {
            sprite.page = 11;
            TextString artifactName = TextString.ofInt(current.artifactId);
            picture.visible = true;
            // The layout's earlier image is passed to getDesc along with the artifact id as text.
            picture.image = game.tileLayer.getDesc(artifactName, lastImage);
        }
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own copied layout, built again on page 11 by setStaticSprite. No
        // artifact is carried over.
        Layout l = sprite.copy();
        UnitMarker card = new UnitMarker();
        card.setStaticSprite(l);
        return card;
    }
}
