/*
 * Renders one wrapped block of wedding text as a list tile for SnapScrollArea. init loads layout
 * 159 and binds text widget 34, setData stores the text and flags it, and the next update lays the
 * text out in that widget's style and keeps the resulting height. startX and startY serve as the
 * tile's width and height and are written into the layout on every paint. copy builds a new tile
 * of the same size over a copy of the layout.
 */
package brinetec.wedding3;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class WeddingDetailScreen extends Tile {
    public TextString weddingData;
    public Container viewManager;
    public boolean dataLoaded;
    public Layout pageRecord;
    public ListItem pageList;

    /**
     * Page 6 of layout 159 holds widget 34, which update fills with the text.
     */
    private void attach(Layout layout) {
        this.pageRecord = layout;
        this.pageRecord.page = 6;
        this.pageList = (ListItem) this.pageRecord.getWidget(34);
    }

    @Override
    public final Rect getRegion(int n) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean b) {
        return Scene.findViewIn(this, name, b);
    }

    @Override
    public final void dispose() {
        if (viewManager != null) {
            viewManager.unload();
        }
        Scene.disposeScene(this);
    }

    /**
     * Must run before paint or update, since both use the pageRecord and pageList that attach
     * sets; viewManager also stays null until here, which dispose checks.
     */
    public final void init(int startX, int startY) {
        viewManager = Game.createContainer();
        viewManager.load(159, -1);
        Layout layout = viewManager.getLayout(159);
        this.startX = startX;
        this.startY = startY;
        attach(layout);
    }

    @Override
    public final void setData(Element element) {
        dataLoaded = true;
        weddingData = (TextString) element;
    }

    @Override
    public final void paint(Canvas2 g) {
        pageRecord.x = (short) View2.screenX(this);
        pageRecord.y = (short) View2.screenY(this);
        pageRecord.width = (short) startX;
        pageRecord.height = (short) startY;
        pageRecord.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        pageRecord.paint(g);
    }

    @Override
    public final void paintAt(Canvas2 canvas, int n, int n2) {
    }

    @Override
    public final void applyEvent(Event event) {
        View2.applyEventTo(this, event);
    }

    @Override
    public final void addChild(View2 src, Event event) {
        Scene.addChildTo(this, src, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (dataLoaded) {
            dataLoaded = false;
            //按新文本重新排版并更新高度
            Arranger arranger = new Arranger();
            arranger.setSize(this.startX, this.startY);
            arranger.setStyle(pageList.font, 0, 0, pageList.color, pageList.outlineColor, pageList.lineGap, pageList.align, pageList.maxLines);
            arranger.setText(weddingData);
            arranger.arrange();
            // The arranged height replaces startY with a minimum of 20, so an empty text still
            // gives a tile 20 high; the layout runs once per setData, not every frame.
            this.startY = arranger.height;
            this.startY = MathUtil.max(startY, 20);
            pageList.text = this.weddingData;
        }
        // The action is polled and discarded; the tile reacts to no buttons.
        pageRecord.pollAction();
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 src, Event event) {
        Scene.removeChildFrom(this, src, event);
    }

    @Override
    public final boolean handlesInput() {
        return View2.defaultHandlesInput(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return weddingData;
    }

    @Override
    public final Tile copy() {
        // The copy gets its own layout and the same size but no text; dataLoaded stays false until
        // setData is called on it, and its viewManager stays null, so its dispose skips the
        // unload.
        Layout layout = pageRecord.copy();
        WeddingDetailScreen w = new WeddingDetailScreen();
        w.startX = startX;
        w.startY = startY;
        w.attach(layout);
        return w;
    }

    @Override
    public final void activate() {
    }

    @Override
    public final void deactivate() {
    }
}
