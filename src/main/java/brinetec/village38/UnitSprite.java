/*
 * Shows one artifact as a card tile built from page 12 of a layout, with a look chosen by the
 * artifact's rarity. setData stores the artifact in target, and update calls onShow whenever
 * target differs from current. onShow finds the animated button (25), picture (26) and caption
 * (27) and fills them for rarity 0, 1 or 2. draw runs each frame and, only for rarity 2, refreshes
 * the name-and-star caption and hides both widgets while hovered. target must be set before
 * update, draw or isSelectable, as each reads it without a null check.
 */
package brinetec.village38;

import brinetec.base.Element;
import brinetec.forge.Artifact;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class UnitSprite extends Tile {

    public Layout sprite;
    public Button2 picture;
    public Label caption;
    /**
     * The artifact given through setData; current records which one onShow last built for.
     */
    public Artifact target;
    public Artifact current;
    public Button anim;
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
        target = (Artifact) element;
    }

    @Override
    public final Element getData() {
        return target;
    }

    @Override
    public final Rect getSlot(int slot) {
        return null;
    }

    @Override
    public final boolean isSelectable() {
        boolean selectable;
        // Only rarity 2 tiles can be selected.
        if (target.rarity == 2) {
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
        if (current != target) {
            onShow();
        }
        Scene.endUpdate(this);
    }

    public final void setStaticSprite(Layout layout) {
        sprite = layout;
        sprite.page = 12;
        sprite.build();
        width = sprite.width;
        height = sprite.height;
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
        // Centres the layout on x and y: for height 60 and y 100, the top edge is 70.
        sprite.x = (short) (x - (width / 2));
        sprite.y = (short) (y - (height / 2));
        sprite.width = (short) width;
        sprite.height = (short) height;
        sprite.position = Canvas2.anchorOf(super.originX, super.originY);
        // Unlike draw, this path shows the picture and hides the caption for every rarity.
        caption.visible = false;
        picture.visible = true;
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
        // Rarity 0 and 1 tiles keep the visibility that onShow gave them.
        if (target.rarity == 2) {
            if (super.hovered) {
                picture.visible = false;
                caption.visible = false;
            } else {
                picture.visible = true;
                caption.visible = true;
                // The caption is the building name for the artifact id, plus "+N" when stars are
                // positive; 3 stars gives the name followed by "+3".
                caption.text = game.buildingNameTable.getName(target.artifactId);
                int star = target.getStars();
                if (star > 0) {
                    caption.text = caption.text.append2(new TextString("+"));
                    caption.text = caption.text.append2(TextString.ofInt(star));
                }
                // The grade colour is applied even at 0 stars, when no suffix is added.
                int level = game.artifactsData.getGradeColor(star);
                caption.color = level;
            }
        }
        sprite.draw(g);
    }

    @Override
    public final void onShow() {
        current = target;
        anim = (Button) sprite.find(25);
        Button2 rwd = (Button2) sprite.find(26);
        picture = rwd;
        Label lv = (Label) sprite.find(27);
        caption = lv;
        // anim is enabled again on every rebuild, so only rarity 1 ends with it disabled.
        anim.enabled = true;
        picture.visible = false;
        caption.visible = false;
        switch (target.rarity) {
            case 0:
                // The image file name is the element type plus 121, followed by ".pak"; element
                // type 3 gives "124.pak".
                int eleId = target.elementType + 121;
                picture.visible = true;
                Music music = new Music();
                music.setPath(TextString.ofInt(eleId).append2(new TextString(".pak")));
                picture.image = Board.load(music);
                picture.image.setMode(1);
                break;
            case 1:
                anim.enabled = false;
                caption.visible = true;
                // Rarity 1 shows no picture, only "Lv." followed by colorGrade, for example
                // "Lv.5", with colour -1.
                caption.text = new TextString("Lv.");
                caption.text = caption.text.append2(TextString.ofInt(target.colorGrade));
                caption.color = -1;
                break;
            case 2:
                picture.visible = true;
                caption.visible = true;
                TextString artifactName = TextString.ofInt(target.artifactId);
                // null is passed as getDesc's second argument, so no earlier image is handed over.
                // The caption text is filled in later by draw.
                picture.image = game.tileLayer.getDesc(artifactName, null);
                break;
            // Any other rarity leaves both picture and caption hidden.
            default:
                break;
        }
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a copied layout built on page 12. Its target is unset, so it must be given
        // data before it is drawn.
        Layout l = sprite.copy();
        UnitSprite card = new UnitSprite();
        card.setStaticSprite(l);
        return card;
    }
}
