/*
 * Shows one pet's details in a layout loaded from a container. initStage loads that layout, and
 * bindScene looks up the portrait, the icon and five header labels by element id. setData stores
 * the pet. On each draw, cachedId is compared with the pet's petId, and onShow refills every text
 * and image when they differ, so a new pet appears on the next draw. draw places the layout at the
 * tile's screen position with all headers shown, while drawExtra centers it on a given point with
 * the headers hidden.
 */
package brinetec.scene;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.companion.Pet;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class InfoPanel extends Tile {

    public Container stage;
    public Layout scene;
    public Button2 portrait;
    public Header nameLabel;
    public Header scoreLabel;
    public Header rankLabel;
    public Header goldLabel;
    public Header levelLabel;
    public Label iconView;
    /**
     * The pet being shown; draw and onShow dereference it, so setData must run before the first
     * draw.
     */
    public Pet placement;
    /**
     * petId of the pet last loaded by onShow; starting at -1 makes the first draw refresh unless
     * petId is itself -1.
     */
    public int cachedId = -1;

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
        // Panels made by createCopy never call initStage, so their stage stays null and is skipped
        // here.
        if (stage != null) {
            stage.release();
        }
        Scene.disposeChildren(this);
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
        return placement;
    }

    @Override
    public final void setData(Element data) {
        placement = (Pet) data;
    }

    @Override
    public final Tile createCopy() {
        // The new panel binds a copy of the layout rather than the original, so positions set in
        // its draw do not move this panel's layout; it starts with no pet.
        Layout copy = scene.copy();
        InfoPanel infoPanel = new InfoPanel();
        infoPanel.bindScene(copy);
        return infoPanel;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        scene.x = (short) View2.getScreenX(this);
        scene.y = (short) View2.getScreenY(this);
        scene.width = (short) this.width;
        scene.height = (short) this.height;
        // The layout's alpha combines the parent's alpha with this tile's own.
        scene.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);

        // A changed pet is picked up here, before visibility is decided, so the portrait reset in
        // onShow takes effect in this same frame.
        if (cachedId != placement.petId) {
            onShow();
        }

        // The portrait appears once its sprite has loaded.
        if (!hovered) {
            // The load check runs only while hidden; once shown, the portrait stays until hovering
            // or onShow hides it again, and then it is re-placed against rect 36.
            if (!portrait.visible) {
                if (portrait.image.resource.isLoaded()) {
                    Rect portraitRect = scene.getRect(36);
                    GameState2.centerCameraY(portrait, portraitRect, 3);
                    portrait.visible = true;
                } else {
                    portrait.visible = false;
                }
            }
        } else {
            portrait.visible = false;
        }

        nameLabel.visible = true;
        // A star level of 100 or more hides the score header; 99 still shows it.
        if (placement.getStarLevel() > 99) {
            scoreLabel.visible = false;
        } else {
            scoreLabel.visible = true;
        }
        rankLabel.visible = true;
        goldLabel.visible = true;
        levelLabel.visible = true;

        scene.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
        // Centers the layout on the point: a width of 80 drawn at x 200 gives scene.x 160.
        scene.x = (short) (x - this.width / 2);
        scene.y = (short) (y - this.height / 2);
        scene.width = (short) this.width;
        scene.height = (short) this.height;
        scene.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);

        // Unlike draw, this ignores hovered and never refreshes the pet, so it shows whatever
        // onShow last loaded.
        if (!portrait.visible) {
            if (portrait.image.resource.isLoaded()) {
                Rect portraitRect = scene.getRect(36);
                GameState2.centerCameraY(portrait, portraitRect, 3);
                portrait.visible = true;
            } else {
                portrait.visible = false;
            }
        }

        // Only the five headers are hidden here; the portrait, icon and other layout elements
        // still draw.
        nameLabel.visible = false;
        scoreLabel.visible = false;
        rankLabel.visible = false;
        goldLabel.visible = false;
        levelLabel.visible = false;

        scene.draw(canvas);
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Stored first, so draw does not call onShow again for the same pet.
        cachedId = placement.petId;

        TextString nameText = TextString.ofInt(placement.item.id);
        nameLabel.setText(nameText, '0');
        // The new portrait image starts hidden and is shown by draw once its resource has loaded.
        portrait.visible = false;
        portrait.image = Game.tileLayer.load(placement.item.id, null);
        // Only scoreLabel and rankLabel get measuredWidth reset to -1 before their new text; the
        // other headers keep theirs.
        scoreLabel.measuredWidth = -1;

        int starLevel = placement.getStarLevel();
        TextString scoreText = Game.formatter.formatStars(starLevel);
        scoreLabel.setText(scoreText, '0');
        iconView.image = Game.tileLayer.get(placement.item.id);
        rankLabel.measuredWidth = -1;

        TextString levelText = TextString.ofInt(placement.getLevel());
        rankLabel.setText(levelText, '0');

        // goldLabel shows template.stage minus one, so stage 3 displays "2".
        TextString goldText = TextString.ofInt(placement.item.template.stage - 1);
        goldLabel.setText(goldText, '0');

        // levelLabel shows item.code minus 101, so a code of 105 displays "4".
        TextString foodText = TextString.ofInt(placement.item.code - 101);
        levelLabel.setText(foodText, '0');
    }

    @Override
    public final void update() {
        // The polled action is discarded; this panel reacts to no layout action.
        scene.pollAction();
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.detachChild(this, view, event);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.attachChild(this, view, event);
    }

    /**
     * Must run before draw, since it creates the layout that every other method uses.
     */
    public final void initStage() {
        stage = Game.createContainer();
        stage.load(109, -1);
        bindScene(stage.getLayout(109));
    }

    private void bindScene(Layout scene) {
        this.scene = scene;
        // The page is set before reset is called on the layout.
        this.scene.page = 9;
        this.scene.reset();
        portrait = (Button2) scene.findElement(36);
        nameLabel = (Header) scene.findElement(4);
        scoreLabel = (Header) scene.findElement(37);
        iconView = (Label) scene.findElement(5);
        rankLabel = (Header) scene.findElement(35);
        goldLabel = (Header) scene.findElement(56);
        levelLabel = (Header) scene.findElement(57);
        // The tile takes the layout's size, which drawExtra uses to center it.
        this.width = scene.width;
        this.height = scene.height;
    }
}
