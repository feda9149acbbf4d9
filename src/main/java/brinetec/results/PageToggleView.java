package brinetec.results;

import brinetec.base.DataObject;
import brinetec.data.ResultEntry;
import brinetec.forms.Form;
import brinetec.forms.FormLabel;
import brinetec.forms.FormLoader;
import brinetec.forms.FormPart;
import brinetec.gfx.Graphics;
import brinetec.util.Rect;
import brinetec.gfx.Text;
import brinetec.config.TextTable;
import brinetec.ui.Component;
import brinetec.ui.Screen;
import brinetec.ui.UiEvent;
import brinetec.ui.dialog.Tile;

// Page結果の項目View
public final class PageToggleView extends Tile {
    /**
     * A list row for one ResultEntry. Form parts 11, 10 and 9 are kept as labelA, labelB and
     * labelC, so visibility can be switched per frame without looking them up again.
     */
    public ResultEntry data;
    public Form layout;
    public FormPart labelA, labelB, labelC;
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
        // Only the prototype tile built by ResultHandler owns a loader. Copies from createCopy
        // leave refresher null, so disposing a copy releases nothing.
        if (refresher != null) refresher.release();
        Screen.dispose(this);
    }

    public final void setLayout(Form source) {
        layout = source;
        // Mode must be set before init, because init runs on the form as configured.
        layout.mode = 4;
        layout.init();
        labelA = (FormPart)layout.getComponent(11);
        labelC = (FormPart)layout.getComponent(9);
        labelB = (FormPart)layout.getComponent(10);
        // The tile takes the form's origin here, and draw writes it back each frame.
        originX = layout.originX;
        originY = layout.originY;
    }

    @Override
    public final void update() {
        layout.update();
        if (data != null) {
            // The selection marker shows only while this row is selected.
            labelA.visible = selected;
            // 偶数行と奇数行で表示を切り替える
            if (data.index % 2 == 0) {
                // Index 0, 2, 4… show labelB and 1, 3… show labelC. A negative odd index gives -1,
                // which also takes the else branch.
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
        // The tile moves as the list scrolls, so the position is pushed into the form on every
        // draw. The short casts truncate values beyond 32767.
        layout.x = (short)Component.getX(this);
        layout.y = (short)Component.getY(this);
        layout.originX = (short)originX;
        layout.originY = (short)originY;
        layout.viewport = Graphics.pack(screenWidth, screenHeight);
        // A row with no entry is still positioned but draws nothing.
        if (data != null) {
            layout.draw(g);
        }
    }

    @Override
    public final void setData(DataObject e) {
        data = (ResultEntry)e;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        FormLabel label34 = (FormLabel)layout.getComponent(34);
        // Text is label, table text 922026, number, then table text 922096. An absent entry clears
        // the label, so old text is not left over.
        if (data != null) label34.text = Text.of(data.label).append(TextTable.get(922026)).append(data.number).append(TextTable.get(922096));
        else label34.text = new Text("");
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own copied form, so rows never share part visibility state.
        Form cp = layout.copy();
        PageToggleView copy = new PageToggleView();
        copy.setLayout(cp);
        return copy;
    }
}
