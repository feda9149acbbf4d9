package brinetec.resultdetail;

import brinetec.base.DataObject;
import brinetec.data.DataTexts;
import brinetec.data.DetailEntry;
import brinetec.data.TimeSlot;
import brinetec.forms.Form;
import brinetec.forms.FormLabel;
import brinetec.forms.FormLoader;
import brinetec.forms.FormPart;
import brinetec.gfx.Graphics;
import brinetec.util.Rect;
import brinetec.gfx.Text;
import brinetec.ui.Component;
import brinetec.ui.Screen;
import brinetec.ui.UiEvent;
import brinetec.ui.dialog.Tile;

// Page結果詳細の項目View
public final class DetailToggleView extends Tile {
    /**
     * A list row for one DetailEntry. Form parts 11, 10 and 9 are kept as labelA, labelB and
     * labelC for per-frame visibility switches.
     */
    public DetailEntry data;
    public Form layout;
    public FormPart labelA;
    public FormPart labelB;
    public FormPart labelC;
    public FormLoader refresher;

    @Override
    public final DataObject getData() {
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
        return Component.isActive(this);
    }

    @Override
    public final void onEvent(UiEvent ev) {
        Component.onEvent(this, ev);
    }

    @Override
    public final void handleEvent(Component ui, UiEvent ev) {
        Screen.handleEvent(this, ui, ev);
    }

    @Override
    public final void postEvent(Component ui, UiEvent ev) {
        Screen.postEvent(this, ui, ev);
    }

    @Override
    public final Component createView(Text txt, boolean single) {
        return Screen.createView(this, txt, single);
    }

    @Override
    public final void drawExtra(Graphics g, int w, int h) {
    }

    @Override
    public final void dispose() {
        // Only the prototype from SelectResultHandler owns a loader. Copies have none.
        if (refresher != null) refresher.release();
        Screen.dispose(this);
    }

    public final void setLayout(Form source) {
        layout = source;
        // Mode must be set before init.
        layout.mode = 4;
        layout.init();
        labelA = (FormPart)layout.getComponent(11);
        labelC = (FormPart)layout.getComponent(9);
        labelB = (FormPart)layout.getComponent(10);
        // The tile takes the form's origin, and draw writes it back each frame.
        originX = layout.originX;
        originY = layout.originY;
    }

    @Override
    public final void update() {
        layout.update();
        if (data != null) {
            // The marker shows only on the selected row.
            labelA.visible = selected;
            // 偶数行と奇数行で表示を切り替える
            if (data.index % 2 == 0) {
                // Even indexes show labelB and odd ones labelC. A negative odd index gives -1 and
                // still takes the else branch.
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
    public final void draw(Graphics g) {
        // The row moves with scrolling, so its position is pushed into the form on every draw. The
        // short casts truncate beyond 32767.
        layout.x = (short)Component.getX(this);
        layout.y = (short)Component.getY(this);
        layout.originX = (short)originX;
        layout.originY = (short)originY;
        layout.viewport = Graphics.pack(screenWidth, screenHeight);
        // A row without an entry draws nothing.
        if (data != null) {
            layout.draw(g);
        }
    }

    @Override
    public final void setData(DataObject e) {
        data = (DetailEntry)e;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        FormLabel label34 = (FormLabel)layout.getComponent(34);
        // The first else belongs to hasTime and the second to the null check. A timed entry shows
        // its hour followed by ":00", so minutes always read 00. An untimed entry shows table text
        // 1242681, and a missing entry shows empty text.
        if (data != null) if (data.hasTime) label34.text = Text.of(TimeSlot.of(data.time).hour()).append(":00");
        else label34.text = DataTexts.get(1242681);
        else label34.text = new Text("");
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own copied form, so part visibility is not shared between rows.
        Form cp = layout.copy();
        DetailToggleView copy = new DetailToggleView();
        copy.setLayout(cp);
        return copy;
    }
}
