/*
 * Shows one pet in a grid tile: an icon, a tier label, and headers for star level, level, stage
 * and code, taken from page 39 by bindView. setData only stores the pet. draw reads monster.petId,
 * so a pet must be set before the first draw. When that id differs from lastId, draw runs onShow,
 * which fills the text and starts loading the icon sprite. draw shows all the text widgets, and
 * drawAt draws only the icon, centered on a given point. In both, the icon is revealed and
 * centered against child 36 once its frames have loaded.
 */
package brinetec.slot2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.TextItem;

public final class MonsterCard extends Tile {
    public Header valueText;
    public TextItem titleLabel;
    public Header typeText;
    public Header rankText;
    public Container builder;
    /**
     * Starts at -1, so the first draw runs onShow for any pet whose petId is not -1.
     */
    public int lastId = -1;
    public Pet monster;
    public Layout view;
    public Header stageText;
    public Button icon;

    @Override
    public final Rect getChildBounds(int idx) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean contains) {
        return Scene.findViewIn(this, text, contains);
    }

    @Override
    public final void dispose() {
        Container container = builder;
        if (container != null) {
            container.release();
        }
        Scene.disposeScene(this);
    }

    @Override
    public final void setData(Element data) {
        monster = (Pet)data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short)View2.screenX(this);
        view.y = (short)View2.screenY(this);
        view.width = (short)viewWidth;
        view.height = (short)viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        // Only a new petId triggers a refresh; a changed level or star level on the same pet is
        // not shown until the id changes.
        if (lastId != monster.petId) {
            onShow();
        }
        // While hovered, the icon is hidden on each frame. After hovering ends, it is revealed
        // again and centered against child 36 once its frames are loaded.
        if(!hovered) {
            if (!icon.visible) {
                if (icon.image.frames.isLoaded()) {
                    Rect iconPos = view.childBounds(36);
                    GameState2.centerCameraY(icon, iconPos, 3);
                    icon.visible = true;
                } else {
                    icon.visible = false;
                }
            }
        }
        else {
            icon.visible = false;
        }
        // draw always shows the five text widgets, while drawAt hides them, so the centered
        // drawing carries the icon alone.
        titleLabel.visible = true;
        stageText.visible = true;
        valueText.visible = true;
        rankText.visible = true;
        typeText.visible = true;
        view.draw(canvas);
    }

    @Override
    public final void drawAt(Canvas2 canvas, int x, int y) {
        // Centers on the point, e.g. viewWidth 80 at x 200 puts view.x at 160.
        view.x = (short)(x - (viewWidth / 2));
        view.y = (short)(y - (viewHeight / 2));
        view.width = (short)viewWidth;
        view.height = (short)viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        if(!icon.visible) {
            if(icon.image.frames.isLoaded()) {
                Rect iconPos = view.childBounds(36);
                GameState2.centerCameraY(icon, iconPos, 3);
                icon.visible = true;
            } else {
                icon.visible = false;
            }
        }
        titleLabel.visible = false;
        stageText.visible = false;
        valueText.visible = false;
        rankText.visible = false;
        typeText.visible = false;
        view.draw(canvas);
    }

    public final void bindView(Layout layout) {
        view = layout;
        view.page = 39;
        view.rebuild();
        icon = (Button)view.child(36);
        titleLabel = (TextItem)view.child(4);
        stageText = (Header)view.child(37);
        valueText = (Header)view.child(35);
        rankText = (Header)view.child(56);
        typeText = (Header)view.child(57);
        // The size is read after rebuild, so it is the size of page 39.
        viewWidth = view.width;
        viewHeight = view.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 parent, Event event) {
        Scene.attachChild(this, parent, event);
    }

    @Override
    public final void update() {
        view.update();
    }

    @Override
    public final void removeChild(View2 parent, Event event) {
        Scene.detachChild(this, parent, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        // Selectable even before a pet is set, unlike ItemSlot, which requires an item.
        return true;
    }

    @Override
    public final Element getData() {
        return monster;
    }

    @Override
    public final Tile createCopy() {
        // The copy has a copied layout but no pet, so setData must run before it is drawn; lastId
        // is -1 on the copy, so its first draw fills it.
        Layout v = view.copy();
        MonsterCard card = new MonsterCard();
        card.bindView(v);
        return card;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // lastId is set first, so draw's comparison stops calling onShow for this pet.
        lastId = monster.petId;
        TextString txt;
        // The tier label is shown one lower, e.g. tier 3 reads 2.
        txt = TextString.ofInt(monster.item.tier - 1);
        titleLabel.setText(txt);
        icon.visible = false;
        // Hiding the icon while the new sprite loads makes draw or drawAt reveal and recenter it,
        // so the previous pet's icon is never drawn at the new size.
        icon.image = game.tileLayer.loadSprite(monster.item.id, null);
        stageText.spacing = -3;
        int stars = monster.getStarLevel();
        // Star level is turned into text by game.formatter rather than TextString.ofInt.
        txt = game.formatter.format(stars);
        stageText.setText(txt, '0');
        valueText.spacing = -1;
        int level = monster.getLevel();
        txt = TextString.ofInt(level);
        valueText.setText(txt, '0');
        // The same offsets as MonsterPanel: stage 1 reads 0, and code 103 reads 2.
        txt = TextString.ofInt(monster.item.template.stage - 1);
        rankText.setText(txt, '0');
        txt = TextString.ofInt(monster.item.code - 101);
        typeText.setText(txt, '0');
    }
}
