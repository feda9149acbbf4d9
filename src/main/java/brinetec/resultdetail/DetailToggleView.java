/*
 * Row view for the result-detail list, bound to a DetailEntry through setData. SelectResultHandler
 * builds one from container 159 and hands it to a GridPanel as the row template. setLayout must
 * run before update, draw, onShow or createCopy, because they read layout and the button fields it
 * fills. update shows labelA for the selected row and alternates labelB and labelC by entry index.
 * draw paints nothing while no entry is bound, and onShow writes the time text into component 34.
 */
package brinetec.resultdetail;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.data.DetailEntry;
import brinetec.data.TimeSlot;
import brinetec.widget.Layout;
import brinetec.widget.Label;
import brinetec.widget.Container;
import brinetec.widget.ButtonView;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.Tile;

// Page結果詳細の項目View
public final class DetailToggleView extends Tile {
    public DetailEntry data;
    public Layout layout;
    public ButtonView labelA;
    public ButtonView labelB;
    public ButtonView labelC;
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
        if (refresher != null) refresher.release();
        Scene.dispose(this);
    }

    /**
     * Sets the layout to page 4 and initialises it before reading components 11, 9 and 10. Its
     * left/top are then saved as the origin that draw restores every frame.
     */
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
        // Position is refreshed from the view on every frame, while left/top are put back to the
        // origin saved in setLayout.
        layout.x = (short)View2.getX(this);
        layout.y = (short)View2.getY(this);
        layout.left = (short)originX;
        layout.top = (short)originY;
        layout.size = Canvas2.pack(screenWidth, screenHeight);
        if (data != null) {
            layout.draw(g);
        }
    }

    @Override
    public final void setData(Element e) {
        data = (DetailEntry)e;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        Label label34 = (Label)layout.getComponent(34);
        // The first else pairs with hasTime and the last with data != null. Example: a time whose
        // hour is 9 shows "9:00"; an entry without a time uses table text 1242681; no entry clears
        // the label.
        if (data != null) if (data.hasTime) label34.text = TextString.of(TimeSlot.of(data.time).hour()).append(":00");
        else label34.text = TextTable.get(1242681);
        else label34.text = new TextString("");
    }

    @Override
    public final Tile createCopy() {
        // Builds another row from layout.copy() and passes it through setLayout, so the new row's
        // buttons and origin are taken from that copy.
        Layout cp = layout.copy();
        DetailToggleView copy = new DetailToggleView();
        copy.setLayout(cp);
        return copy;
    }
}
