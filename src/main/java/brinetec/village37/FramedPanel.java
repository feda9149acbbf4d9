/*
 * Shows a quest as a tile: a layout whose status item and counter display an icon picked from the
 * quest's npc id, with a board painted over it inside a clip. init must run before drawing, and it
 * sizes the tile from the measured layout. draw calls onShow whenever quest.missionId differs from
 * the id last shown, so the icon follows quest changes on the next frame.
 */
package brinetec.village37;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.ui.dialog.Tile;
import brinetec.guide2.Quest;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class FramedPanel extends Tile {

    /**
     * Set through setData; until then it holds the inherited nullElement cast to Quest, and draw
     * reads its missionId on every frame.
     */
    public Quest quest;
    /**
     * Mission id last applied by onShow; a mismatch with quest.missionId makes the next draw
     * refresh the icons.
     */
    public int shownMissionId;
    public Layout layout;
    public Layout iconLayout;
    public Counter counter;
    public Container container;
    public StatusItem statusItem;
    public Board board;

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return Scene.findViewIn(this, key, flag);
    }

    @Override
    public final Rect findBounds(int id) {
        return null;
    }

    @Override
    public final void release() {
        if (this.container != null) {
            this.container.dispose();
        }
        Scene.releaseView(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (this.shownMissionId != this.quest.missionId) {
            this.onShow();
        }

        // Screen position is narrowed to short for the layout fields and reused for the board.
        int left = View2.screenX(this);
        int top = View2.screenY(this);
        this.layout.x = (short)left;
        this.layout.y = (short)top;
        this.layout.width = (short)this.width;
        this.layout.height = (short)this.height;
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.layout.draw(canvas);
        // Saved so the clip set below applies only to the board and is dropped again by restore.
        canvas.save();
        // Fully inside the viewport: clip to the screen; otherwise clip to the viewport band
        if (this.y >= 0 && this.y + this.height <= this.parent.height) {
            canvas.clipRect(0, 0, ScreenMetrics.getLayoutWidth(), ScreenMetrics.getLayoutHeight());
        } else {
            int screenWidth = ScreenMetrics.getLayoutWidth();
            // This band is bounded by the parent's y and height rather than by the tile itself.
            canvas.clipRect(0, this.parent.y, screenWidth, this.parent.height);
        }

        this.board.draw(canvas, left, top, this.width, this.height);
        canvas.restore();
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        Scene.dispatchChildEvent(this, child, event);
    }

    @Override
    public final void updateLayout() {
        this.layout.update();
    }

    @Override
    public final void onChildEventDone(View2 child, Event event) {
        Scene.dispatchChildEventDone(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {

    }

    public final void init(Layout layout, Layout iconLayout, Board board) {
        this.iconLayout = iconLayout;
        this.board = board;
        this.layout = layout;
        // findElement depends on the current page, so page is switched to 9 for the status item
        // and to 8 for the counter before each lookup.
        this.layout.page = 9;
        this.statusItem = (StatusItem)this.layout.findElement(30);
        this.layout.page = 8;
        this.counter = (Counter)this.layout.findElement(31);
        // Page 7 is left selected and measured last, so the tile's width and height come from that
        // page.
        this.layout.page = 7;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.quest;
    }

    @Override
    public final void setData(Element element) {
        this.quest = (Quest)element;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout but shares iconLayout and board, and it carries no quest
        // until setData is called.
        Layout layoutCopy = this.layout.copy();
        FramedPanel copy = new FramedPanel();
        copy.init(layoutCopy, this.iconLayout, this.board);
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.shownMissionId = this.quest.missionId;
        ObjectList icons = this.iconLayout.resources.getList(0);
        // Icons are indexed from npc id 501: npcId 503 picks index 2, and with 3 icons npcId 510
        // gives index 9, which falls back to index 2.
        int index = this.quest.npcId - 501;
        int count = icons.size();
        // Indices past the end fall back to the last icon
        Sprite sprite = (Sprite)icons.get(index >= count ? count - 1 : index);
        this.counter.image = sprite;
        this.statusItem.image = sprite;
    }

    public FramedPanel() {
        this.quest = (Quest)nullElement;
        this.board = null;
    }
}
