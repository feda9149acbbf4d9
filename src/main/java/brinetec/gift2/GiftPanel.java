/*
 * A list tile that shows one GiftReward through a Layout. attach binds the layout and takes its
 * measured size, setData supplies the reward, and onShow fills the icon, title and labels,
 * choosing item or building fields depending on whether the reward carries an item. update reruns
 * onShow whenever the reward's active flag differs from the value cached at the last showing, and
 * draw picks one of four layout pages from active and selected.
 */
package brinetec.gift2;

import brinetec.ui.dialog.Tile;
import brinetec.config.GameState2;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.widget.Button2;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Gift item tile
 */
public final class GiftPanel extends Tile {

    /** Layout */
    public Layout view;
    /** Reward */
    public GiftReward reward;
    /** Active state of the reward when last shown */
    public boolean claimed;

    /** Layout container */
    public Container layout;
    /** Icon button */
    public Button2 button;

    @Override
    public final void update() {
        view.update();
        // claimed caches reward.active from the last onShow; a mismatch means the flag changed
        // since then, so the tile is rebuilt with the new state.
        if (claimed != reward.active) {
            shown = false;
            onShow();
        }
    }

    @Override
    public final void onShow() {
        claimed = reward.active;
        shown = true;
        view.page = 5;
        ImageItem icon = (ImageItem) view.getChild(2);
        GiftReward r = reward;
        // The image and first title use item.id for item rewards and the resource's count field
        // for building rewards.
        int id;
        if (r.hasItem()) {
            id = r.item.id;
        } else {
            id = r.resource.count;
        }
        button.image = Game.tileLayer.getDescByIndex(id, null);
        // Clearing inited makes draw center the new image again once it has loaded.
        button.inited = false;
        Label title = (Label) view.getChild(7);
        title.text = Game.buildingNameTable.getName(id);
        if (reward.hasItem()) {
            icon.frame = 4;
            // Item rewards replace the title just set with the name looked up by nameId.
            title.text = Game.buildingNameTable.getName(reward.item.nameId);
            ((Label) view.getChild(20)).text = TextString.ofInt(1);
            Button2 typeIcon = (Button2) view.getChild(36);
            // Type values start at 101 and tiers at 1, so type 103 shows frame 2 and tier 1 shows
            // frame 0.
            int typeFrame = reward.item.type - 101;
            typeIcon.image.setFrame(typeFrame);
            Button2 gradeIcon = (Button2) view.getChild(6);
            int gradeFrame = reward.item.tier - 1;
            gradeIcon.image.setFrame(gradeFrame);
        } else {
            icon.frame = 3;
            TextString count = TextString.ofInt(reward.resource.count);
            Label costLabel = (Label) view.getChild(8);
            // Fills the number token in the label's text with the resource count.
            costLabel.text = costLabel.text.localize(Game.numberToken, count);
        }
    }

    @Override
    public final void draw(Canvas2 g) {
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.blend(alpha, parentAlpha);

        // Place the icon once its image has loaded
        if (!button.inited) {
            // The icon is centered in layout rect 10 only after its image has loaded, and setting
            // inited keeps this from repeating every frame.
            if (button.image.loader.isLoaded()) {
                Rect rect = view.getRect(10);
                GameState2.centerCameraXY(button, rect, 32, 30);
                button.inited = true;
            }
        }

        // Active rewards use pages 6 and 7, inactive ones 8 and 9, the higher page of each pair
        // when selected.
        if (reward.active) {
            if (selected)
                view.page = 7;
            else
                view.page = 6;
        } else {
            if (selected)
                view.page = 9;
            else
                view.page = 8;
        }
        view.draw(g);
    }

    @Override
    public final void setData(Element d) {
        reward = (GiftReward) d;
    }

    /**
     * Bind the tile to its layout
     */
    public final void attach(Layout view) {
        this.view = view;
        this.view.page = 6;
        button = (Button2) view.getChild(10);
        this.view.measure();
        // Width and height come from the measured layout, so measure has to run before they are
        // read.
        width = this.view.width;
        height = this.view.height;
    }

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final void dispose() {
        if (layout != null)
            layout.release();
        Scene.disposeChildren(this);
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final Element getData() {
        return reward;
    }

    @Override
    public final void handleEvent(View2 v, Event e) {
        Scene.handleChildEvent(this, v, e);
    }

    @Override
    public final void relayEvent(View2 v, Event e) {
        Scene.relayChildEvent(this, v, e);
    }

    @Override
    public final void postEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final View2 findView(TextString id, boolean recursive) {
        return Scene.findIn(this, id, recursive);
    }

    @Override
    public final Tile createCopy() {
        // Copies only the layout; the new panel has no reward until setData is called on it.
        Layout t = view.copy();
        GiftPanel gp = new GiftPanel();
        gp.attach(t);
        return gp;
    }

    @Override
    public final void onHide() {
        shown = false;
    }
}
