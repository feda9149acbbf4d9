/*
 * Renders one CityDetail as a list tile. bind attaches a Layout and its sprite button, setData
 * supplies the entry, and onShow fills the name, image and stat labels from it. draw chooses the
 * layout page each frame from the entry's active flag and the selection state. update rebuilds the
 * content through onShow whenever active has changed since the last fill, and createCopy yields a
 * fresh tile bound to a copy of the layout.
 */
package brinetec.city2;

import brinetec.config.GameState2;
import brinetec.config3.TextLookup;
import brinetec.base.Element;
import brinetec.widget.ImageItem;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class StageView extends Tile {
    public Layout view;
    public Container state;
    public CityDetail info;
    public Button2 panel;
    /**
     * Holds info.active as it was at the last onShow, so update can tell when the content is
     * stale.
     */
    public boolean prevEnabled;

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 createChildView(TextString name, boolean b) {
        return Scene.findScene(this, name, b);
    }

    @Override
    public final void release() {
        if (this.state != null)
            this.state.release();
        Scene.releaseView(this);
    }

    @Override
    public final void setData(Element element) {
        this.info = (CityDetail) element;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short) View2.getViewX(this);
        view.y = (short) View2.getViewY(this);
        // Restores the left and top recorded by bind on every frame.
        view.left = (short) savedX;
        view.top = (short) savedY;
        view.size = Canvas2.fitRect(this.clipWidth, this.clipHeight);
        // Place the sprite once its image has loaded.
        if (!panel.inited && panel.image.image.isLoaded()) {
            Rect rect = view.getRect(17);
            GameState2.centerCameraY(panel, rect, 3);
            panel.inited = true;
        }
        // Active entries use frames 6 and 7 and inactive ones 8 and 9; the higher frame is used
        // when selected.
        if (this.info.active) {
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
        view.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int w, int h) {
    }

    /**
     * Must run before draw or onShow, both of which use view and panel. It starts the layout on
     * page 6, takes child 17 as the sprite button, and records the refreshed layout's left and top
     * as savedX and savedY.
     */
    public final void bind(Layout layout) {
        this.view = layout;
        this.view.page = 6;
        this.panel = (Button2) layout.getChild(17);
        this.view.refresh();
        this.savedX = this.view.left;
        this.savedY = this.view.top;
    }

    @Override
    public final void onResult(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 view, Event evt) {
        Scene.dispatchChildEvent(this, view, evt);
    }

    @Override
    public final void update() {
        view.getAction();
        // Clearing shown before onShow refreshes the labels and sprite of the tile in place.
        if (prevEnabled != info.active) {
            shown = false;
            onShow();
        }
    }

    @Override
    public final void dispatchUpdate(View2 view, Event evt) {
        Scene.dispatchChildUpdate(this, view, evt);
    }

    @Override
    public final boolean canClose() {
        return View2.isClosable(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.info;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but no info, so setData must be called before it is drawn,
        // updated or shown.
        Layout copy = view.copy();
        StageView res = new StageView();
        res.bind(copy);
        return res;
    }

    @Override
    public final void onHide() {
        this.shown = false;
    }

    @Override
    public final void onShow() {
        // Recording the flag first stops update from triggering again until active changes once
        // more.
        prevEnabled = info.active;
        shown = true;
        view.page = 5;
        ImageItem image = (ImageItem) view.getChild(2);
        int resourceId;
        CityDetail detail = info;
        // Item entries use the item id as the resource, and other entries use icon.count. The same
        // id also selects the displayed name.
        if (detail.hasDetail()) {
            resourceId = detail.detail.id;
        } else {
            resourceId = detail.icon.count;
        }
        panel.image = Game.tileLayer.getDescByIndex(resourceId, null);
        // Cleared so that draw centers the new sprite once its image has loaded.
        panel.inited = false;

        Label label = (Label) view.getChild(16);
        label.text = Game.buildingNameTable.getName(resourceId);

        if (info.hasDetail()) {
            image.frame = 4;
            label.color = Game.mapSettings.colorForLevel(info.detail.tier);

            Label l2 = (Label) view.getChild(20);
            l2.text = TextString.ofInt(1);

            Button2 rankButton = (Button2) view.getChild(36);
            // Rank frames count from code 101, so code 103 picks frame 2.
            rankButton.image.setFrame(info.detail.code - 101);

            Button2 stageButton = (Button2) view.getChild(6);
            // Stage frames start at 0, so stage 1 picks frame 0.
            stageButton.image.setFrame(info.detail.template.stage - 1);
        } else {
            image.frame = 3;

            TextString str1 = TextString.ofInt(info.icon.kind);
            Label l3 = (Label) view.getChild(4);
            l3.text = new TextString("+$0%").replaceAll(Game.placeholder0Label, str1);

            Label l4 = (Label) view.getChild(5);
            TextString base = TextLookup.getText(933153);
            TextString t2 = TextString.ofInt(info.offsetX);
            TextString t3 = TextString.ofInt(info.offsetY);
            TextString t4 = base.replaceAll(Game.placeholder0Label, t2);
            // Text 933153 receives offsetX in its first placeholder and offsetY in its second.
            l4.text = t4.replaceAll(Game.placeholder1Label, t3);
        }
    }
}
