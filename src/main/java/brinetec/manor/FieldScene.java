/*
 * A selectable tile that shows one pet's card from layout 109: tier, star value, level, stage,
 * code offset and an animated board. setup loads a container and binds the widgets. createCopy
 * copies the bound layout instead, so a copy has no container and releases nothing on dispose.
 * setData only stores the pet; paint runs onShow whenever the pet's id differs from lastEntryId,
 * which starts at -1, so the first paint fills the labels. paint draws the full card at the tile's
 * position, while drawExtra draws it centred on a given point with the labels hidden.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class FieldScene extends Tile {
    public Header tierLabel;
    public Header costLabel;
    public Header nameLabel;
    public Header levelLabel;
    public Header stateLabel;

    public Button2 status;
    public Label cityImage;

    public Layout view;

    public Container layer;

    public Pet entry;
    public int lastEntryId;

    public FieldScene() {
        lastEntryId = -1;
    }

    /**
     * Sets page 9 before calling layout, caches the widgets by id, then takes the tile's size from
     * the laid-out pane.
     */
    private void bind(Layout pane) {
        view = pane;
        view.page = 9;
        view.layout();

        status = (Button2) view.getWidget(36);
        tierLabel = (Header) view.getWidget(4);
        costLabel = (Header) view.getWidget(37);
        cityImage = (Label) view.getWidget(5);

        nameLabel = (Header) view.getWidget(35);
        levelLabel = (Header) view.getWidget(56);
        stateLabel = (Header) view.getWidget(57);

        width = view.width;
        height = view.height;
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
        entry = (Pet) element;
    }

    @Override
    public final void paint(final Canvas2 h) {
        view.x = (short) View2.getScreenX(this);
        view.y = (short) View2.getScreenY(this);
        view.width = (short) width;
        view.height = (short) height;

        view.alpha = Canvas2.mixAlpha(parentAlpha, alpha);

        // Refreshes only when the pet changes, so labels and board are not rebuilt on every frame.
        if (lastEntryId != entry.petId) {
            onShow();
        }

        // The board stays hidden until its animation has loaded. It is then centred in widget 36's
        // rect once and stays visible until the tile is hovered or a refresh hides it.
        if (!super.hovered) {
            if (!status.visible) {
                if (status.image.animation.isLoaded()) {
                    final Rect rect = view.getWidgetRect(36);
                    GameState2.centerCameraY(status, rect, 0x3);
                    status.visible = true;
                } else {
                    status.visible = false;
                }
            }
        } else {
            status.visible = false;
        }

        tierLabel.visible = true;
        costLabel.visible = true;
        nameLabel.visible = true;
        levelLabel.visible = true;
        stateLabel.visible = true;

        view.draw(h);
    }

    @Override
    public final void drawExtra(final Canvas2 h, final int tx, final int ty) {
        // Centres the card on the given point. For example, with tx 100 and width 60, x becomes
        // 70.
        view.x = (short) (tx - width / 2);
        view.y = (short) (ty - height / 2);
        view.width = (short) width;
        view.height = (short) height;

        view.alpha = Canvas2.mixAlpha(parentAlpha, alpha);

        if (!status.visible) {
            if (status.image.animation.isLoaded()) {
                final Rect rect = view.getWidgetRect(36);
                GameState2.centerCameraY(status, rect, 0x3);
                status.visible = true;
            } else {
                status.visible = false;
            }
        }

        // The labels are hidden only for this drawing; the next paint turns them back on.
        tierLabel.visible = false;
        costLabel.visible = false;
        nameLabel.visible = false;
        levelLabel.visible = false;
        stateLabel.visible = false;

        view.draw(h);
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
        // The command is polled but discarded, so the card's widgets trigger no action.
        view.pollCommand();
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
        Layout pane = view.copy();

        FieldScene field = new FieldScene();
        field.bind(pane);

        return field;
    }

    @Override
    public final void onHide() {

    }

    @Override
    public final void onShow() {
        lastEntryId = entry.petId;

        TextString tier = TextString.ofInt(entry.item.tier);
        tierLabel.setText(tier, (char) 0x30);

        status.visible = false;
        // A new board is created on each refresh and hidden until paint sees that its animation
        // has loaded.
        status.image = Game.tileLayer.createBoard(entry.item.id, null);

        costLabel.color = -1;
        int cost = entry.getStarLevel();

        TextString p = Game.formatter.format(cost);
        costLabel.setText(p, (char) 0x30);

        cityImage.image = Game.tileLayer.get(entry.item.id);

        nameLabel.color = -1;
        int level = entry.getLevel();
        p = TextString.ofInt(level);
        nameLabel.setText(p, (char) 0x30);

        // Shows the template stage minus one; for example, stage 3 is shown as 2.
        cost = entry.item.template.stage - 1;
        p = TextString.ofInt(cost);
        levelLabel.setText(p, (char) 0x30);

        // Shows the item code minus 101; for example, code 104 is shown as 3.
        cost = entry.item.code - 101;
        p = TextString.ofInt(cost);
        stateLabel.setText(p, (char) 0x30);
    }

    public final void setup() {
        layer = Game.createContainer();
        // The id passed to load must match the id read back from getLayout on the next line.
        layer.load(109, -0x1);

        Layout pane = layer.getLayout(109);
        bind(pane);
    }
}
