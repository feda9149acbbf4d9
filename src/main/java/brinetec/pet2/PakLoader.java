/*
 * A list tile that shows one required item. bindLayout fixes the layout page and remembers widget
 * 30's default image. setData stores the row's TransferEvent, onShow loads the item image from its
 * .pak file along with the owned and required counts and the name, and onHide puts the default
 * image back. render recenters widget 30 whenever it holds a loaded image.
 */
package brinetec.pet2;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PakLoader extends Tile {
    public TransferEvent event;
    public Layout script;
    public Button2 sprite;
    public Container timer;
    /**
     * Default image of widget 30; onHide restores it, and render compares against it by identity.
     */
    public Board savedRoute = null;

    @Override
    public final Rect getStep(int id) { return null; }

    @Override
    public final View2 createSession(TextString text, boolean flag) { return Scene.createSessionFor(this, text, flag); }

    @Override
    public final void tick() {
        // Tiles made by createCopy have no container, so timer may be null.
        if (timer != null)
            timer.release();
        Scene.tickScene(this);
    }

    @Override
    public final void setData(Element data) { event = ((TransferEvent) data); }

    @Override
    public final void render(Canvas2 canvas) {
        script.x = (short) View2.getX(this);
        script.y = (short) View2.getY(this);
        script.width = (short) width;
        script.height = (short) height;
        script.alpha = Canvas2.blend(alpha, parentAlpha);
        // A reference comparison, so only a replaced image is recentered in widget 30's bounds.
        if (sprite.image != savedRoute) {
            Rect bounds = script.getBounds(30);
            GameState2.centerCameraTopY(sprite, bounds, 3);
        }
        script.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
    }

    /**
     * Must run before render, onShow or createCopy, which all use script, and render also uses
     * sprite.
     */
    public final void bindLayout(Layout layout) {
        script = layout;
        script.page = 23;
        script.reset();
        sprite = (Button2) script.findWidget(30);
        savedRoute = sprite.image;
        // The tile takes its size from the layout.
        width = script.width;
        height = script.height;
    }

    @Override
    public final void setListener(Event listener) { View2.applyListener(this, listener); }

    @Override
    public final void attach(View2 view, Event listener) { Scene.attachTo(this, view, listener); }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        Scene.endUpdate(this);
    }

    @Override
    public final void detach(View2 view, Event listener) { Scene.detachFrom(this, view, listener); }

    @Override
    public final boolean isReady() { return View2.checkReady(this); }

    @Override
    public final boolean isSelectable() { return false; }

    @Override
    public final Element getData() { return event; }

    @Override
    public final Tile createCopy() {
        // Each tile gets its own layout copy, so widgets are not shared; setData must follow
        // before onShow.
        Layout copy = script.copy();
        PakLoader loader = new PakLoader();
        loader.bindLayout(copy);
        return loader;
    }

    @Override
    public final void onHide() {
        shown = false;
        sprite.image = savedRoute;
    }

    @Override
    public final void onShow() {
        shown = true;
        script.page = 23;
        // The page and reset are reapplied on every show, before the row is filled.
        script.reset();
        // A skipped row shows the reset layout with no image, count or name.
        if (!event.skipped) {
            sprite = (Button2) script.findWidget(30);
            // E.g. item 1502 loads "1502.pak", with the default image passed to load.
            TextString fileName = TextString.valueOf(event.sourceValue).appendString(".pak");
            Music music = new Music();
            music.load(fileName, savedRoute);
            Board board = Board.create(music);
            sprite.image = board;
            Label countLabel = (Label) script.findWidget(29);
            TextString countText = new TextString();
            int i = game.giftStore.getCount(event.sourceValue);
            TextString shownCount;
            // Needing 5 and owning 2 shows "2/5" in red; owning 7 shows "5/5", capped at the
            // requirement.
            if (i < event.targetValue) {
                shownCount = countText.appendInt(i);
                // red while not enough are owned
                countLabel.color = -65536;
            } else {
                shownCount = countText.appendInt(event.targetValue);
            }
            countLabel.text = shownCount.appendString("/").appendInt(event.targetValue);
            Label nameLabel = (Label) script.findWidget(23);
            // The name comes from buildingNameTable, keyed by the item id.
            nameLabel.text = game.buildingNameTable.getName(event.sourceValue);
        }
    }
}
