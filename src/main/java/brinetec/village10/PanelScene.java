/*
 * List tile that shows one StatRow as two labels on page 25 of layout 48. The template tile is
 * built by initStage, which loads its own container. createCopy gives each further tile a layout
 * copy and no container, so dispose checks stage for null. setData stores the row, and each paint
 * copies its label and value into widgets 23 and 8. isSelectable is true only while a row is set.
 */
package brinetec.village10;

import brinetec.base.Element;
import brinetec.gem2.StatRow;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PanelScene extends Tile {
    public Layout panelScene;
    public Container stage;
    public StatRow result;
    public Label iconA;
    public Label iconB;

    /**
     * Tiles expose no sub-rects.
     */
    @Override
    public final Rect getRect(int _item) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return brinetec.view.Scene.findChild(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (stage != null) {
            stage.release();
        }
        brinetec.view.Scene.dispose(this);
    }

    @Override
    public final void setData(Element data) {
        this.result = (StatRow) data;
    }

    @Override
    public final void paint(Canvas2 gfx) {
        panelScene.x = (short) View2.getScreenX(this);
        panelScene.y = (short) View2.getScreenY(this);
        panelScene.width = (short) width;
        panelScene.height = (short) height;
        panelScene.alpha = Canvas2.toArgb(alpha, parentAlpha);
        // The labels are refreshed on every paint, so a reused tile always shows the row setData
        // last stored.
        iconA.text = result.label;
        iconB.text = result.value;
        panelScene.paint(gfx);
    }

    @Override
    public final void drawExtra(Canvas2 gfx, int x, int y) {
    }

    @Override
    public final void addEffect(Event e) {
        View2.addEffect(this, e);
    }

    @Override
    public final void addChild(View2 view, Event e) {
        brinetec.view.Scene.addChild(this, view, e);
    }

    @Override
    public final void update() {
        // no-op
    }

    @Override
    public final void removeChild(View2 view, Event e) {
        brinetec.view.Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    @Override
    public final boolean isSelectable() {
        return result != null;
    }

    @Override
    public final Element getData() {
        return result;
    }

    /**
     * The copy gets its own layout copy, rebound to page 25, and takes its size from it; stage
     * stays null.
     */
    @Override
    public final Tile createCopy() {
        Layout newScene = panelScene.copy();
        PanelScene newPanel = new PanelScene();
        newPanel.bindScene(newScene);
        return newPanel;
    }

    @Override
    public final void onHide() {
        // no-op
    }

    @Override
    public final void onShow() {
        // no-op
    }

    /**
     * Tile width and height are read after relayout on page 25, so they reflect that page.
     */
    private void bindScene(Layout scene) {
        this.panelScene = scene;
        this.panelScene.page = 25;
        this.panelScene.relayout();
        width = this.panelScene.width;
        height = this.panelScene.height;
        this.iconA = (Label) this.panelScene.getWidget(23);
        this.iconB = (Label) this.panelScene.getWidget(8);
    }

    /**
     * Loads a fresh container and binds its layout 48; the matching release happens in dispose.
     */
    public final void initStage() {
        stage = game.createContainer();
        stage.load(48, -1);
        bindScene(stage.getLayout(48));
    }
}
