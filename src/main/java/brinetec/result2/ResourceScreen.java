/*
 * List tile showing one RankEntry reward. attachScene binds a layout, keeps the image of child 10
 * as the default board and sizes the tile to the layout. onShow switches an empty entry to page
 * 13. Otherwise it fills page 12 with an image loaded from "<key>.pak", the amount in child 12 and
 * a name in child 11. onHide puts the default board back, and draw recentres any replaced image in
 * rect 10.
 */
package brinetec.result2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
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

public final class ResourceScreen extends Tile {

    public Container ui;

    public Layout layout;

    public RankEntry entry;

    public Button2 sprite;

    /**
     * The image child 10 had when attached; onHide restores it, and draw compares against it to
     * tell whether a reward image is in place.
     */
    public Board board = null;

    /**
     * Constructor
     */
    public ResourceScreen() {
    }

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    @Override
    public final View2 createAction(TextString text, boolean delayed) {
        return Scene.createAction(this, text, delayed);
    }

    @Override
    public final void onStart() {
        // Tiles made by createCopy never get a container, so ui may be null here.
        if (ui != null) {
            ui.release();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element entry) {
        this.entry = (RankEntry) entry;
    }

    @Override
    public final void draw(Canvas2 gc) {
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.width = (short) width;
        layout.height = (short) height;
        layout.size = Canvas2.computeFlags(screenWidth, screenHeight);
        if (sprite != null) {
            if (sprite.image != board) {
                // Only a replaced image is recentred inside rect 10; the default board is drawn as
                // laid out.
                final Rect r = layout.getRect(10);
                GameState2.centerCameraTopY(sprite, r, 3);
            }
        }
        layout.draw(gc);
    }

    @Override
    public final void drawExtra(Canvas2 gc, int x, int y) {
    }

    public final void attachScene(Layout layout) {
        this.layout = layout;
        this.layout.page = 12;
        // attachScene must run before draw, onShow or onHide, since all three use layout and
        // sprite.
        this.layout.arrange();
        sprite = (Button2) this.layout.getChild(10);
        board = sprite.image;
        width = this.layout.width;
        height = this.layout.height;
    }

    @Override
    public final void onTouch(Event event) {
        View2.setEventHandler(this, event);
    }

    @Override
    public final void dispatchEvent(View2 target, Event event) {
        Scene.addView(this, target, event);
    }

    @Override
    public final void postEvent(View2 target, Event event) {
        Scene.postEvent(this, target, event);
    }

    @Override
    public final void loadScene() {
        Scene.enter(this);
        Scene.exit(this);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    @Override
    public final Element getData() {
        return entry;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Tile createCopy() {
        // Each copy gets its own copied layout and reruns attachScene on it, so its board is read
        // from the copy's child 10.
        Layout l = layout.copy();
        ResourceScreen ts = new ResourceScreen();
        ts.attachScene(l);
        return ts;
    }

    @Override
    public final void onHide() {
        visible = false;
        // Undoes the image that onShow set.
        sprite.image = board;
    }

    @Override
    public final void onShow() {
        visible = true;
        layout.page = 12;
        layout.arrange();
        // An empty entry switches to page 13 after page 12 has been arranged, with no further
        // arrange call.
        if (entry.empty) {
            layout.page = 13;
        } else {
            layout.page = 12;
            layout.arrange();
            sprite = (Button2) layout.getChild(10);
            // Key 1001 gives the path "1001.pak"; the default board is passed along with the
            // source.
            TextString path = TextString.valueOf(entry.key).appendString(".pak");
            Music music = new Music();
            music.setSource(path, board);
            Board b = Board.load(music);
            sprite.image = b;
            ((Label) layout.getChild(12)).text = new TextString().appendInt(entry.amount);
            Label label = (Label) layout.getChild(11);
            // Key 800 is the YueLi entry StatsScreen adds and is named from the text table; other
            // keys take their name from the building name table.
            if (entry.key == 800) {
                label.text = TextTable.getTextByIndex(922100);
            } else {
                label.text = game.buildingNameTable.getName(entry.key);
            }
        }
    }

}
