/*
 * Row view for the result list, bound to a ResultEntry through setData. ResultHandler builds one
 * from container 159 and gives it to a GridPanel as the row template. setLayout must run before
 * update, draw, onShow or createCopy, because they read layout and the button fields it fills.
 * update shows labelA for the selected row and alternates labelB and labelC by entry index. draw
 * paints nothing while no entry is bound.
 */
package brinetec.results;

import brinetec.base.Element;
import brinetec.data.ResultEntry;
import brinetec.widget.Layout;
import brinetec.widget.Label;
import brinetec.widget.Container;
import brinetec.widget.ButtonView;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.config.TextTable;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.Tile;

// Page結果の項目View
public final class PageToggleView extends Tile {
    public ResultEntry data;
    public Layout layout;
    /**
     * Components 11, 10 and 9 of the layout, filled in setLayout; labelA follows selection, while
     * labelB and labelC alternate by row.
     */
    public ButtonView labelA, labelB, labelC;
    public Container refresher;

    @Override
    public final Element getData() {
        return data;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Rect getCell(int i) {
        return null;
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final void onEvent(Event ev) {
        View2.queueEvent(this, ev);
    }

    @Override
    public final void handleEvent(View2 ui, Event ev) {
        Scene.handleEvent(this, ui, ev);
    }

    @Override
    public final void postEvent(View2 ui, Event ev) {
        Scene.postEvent(this, ui, ev);
    }

    @Override
    public final View2 createView(TextString txt, boolean single) {
        return Scene.createView(this, txt, single);
    }

    @Override
    public final void drawExtra(Canvas2 g, int w, int h) {
    }

    @Override
    public final void dispose() {
        // refresher is set only on the template built by ResultHandler; rows made by createCopy
        // leave it null, so only the template releases the container.
        if (refresher != null) refresher.release();
        Scene.dispose(this);
    }

    public final void setLayout(Layout source) {
        layout = source;
        layout.page = 4;
        layout.init();
        labelA = layout.getComponent(11);
        labelC = layout.getComponent(9);
        labelB = layout.getComponent(10);
        originX = layout.left;
        originY = layout.top;
    }

    @Override
    public final void update() {
        layout.update();
        if (data != null) {
            // Example: entry index 4 shows labelB and hides labelC; index 5 does the reverse.
            labelA.visible = selected;
            // 偶数行と奇数行で表示を切り替える
            if (data.index % 2 == 0) {
                labelB.visible = true;
                labelC.visible = false;
            }
            else {
                labelB.visible = false;
                labelC.visible = true;
            }
        }
    }

    @Override
    public final void draw(Canvas2 g) {
        layout.x = (short)View2.getX(this);
        layout.y = (short)View2.getY(this);
        // Takes x/y from the view's current position, then restores left/top to the origin saved
        // in setLayout, on every frame.
        layout.left = (short)originX;
        layout.top = (short)originY;
        layout.size = Canvas2.pack(screenWidth, screenHeight);
        if (data != null) {
            layout.draw(g);
        }
    }

    @Override
    public final void setData(Element e) {
        data = (ResultEntry)e;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        Label label34 = (Label)layout.getComponent(34);
        // TextString is label, table text 922026, number, then table text 922096. An absent entry clears
        // the label, so old text is not left over.
        if (data != null) label34.text = TextString.of(data.label).append(TextTable.get(922026)).append(data.number).append(TextTable.get(922096));
        else label34.text = new TextString("");
    }

    @Override
    public final Tile createCopy() {
        // Builds another row from layout.copy() and runs setLayout on it, so its buttons and
        // origin are taken from that copy.
        Layout cp = layout.copy();
        PageToggleView copy = new PageToggleView();
        copy.setLayout(cp);
        return copy;
    }
}
