/*
 * Scene that, on its first update, builds a MineScene as a child and scrolls it so the map cursor
 * sits at the center of the layout, reporting loading progress around that work. Its reset builds
 * a GameScreen from panel 108, gives four corner buttons the mineSyle_help image and hides them,
 * and shows it centered with a transition. Back is hidden, home and refresh are shown, and it
 * reports itself finished with next scene id 4.
 */
package brinetec.mine2;

import brinetec.util.Canvas2;
import brinetec.util.LoadingProgress;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.base.Element;
import brinetec.view.Scene;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.mine.MineAnimTask;

public final class MineIntroScene extends brinetec.scene6.Scene
{
    /**
     * Set on the first update so the mine scene is built only once.
     */
    public boolean started;
    public MineScene helpDialog;

    @Override
    public final Rect getBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findChild(TextString id, boolean include)
    {
        return brinetec.view.Scene.findChildIn(this, id, include);
    }

    @Override
    public final void dispose()
    {
        brinetec.view.Scene.disposeScene(this);
        // Pops the tile layer pushed during the first update.
        this.Game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element texture)
    {
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        brinetec.view.Scene.layoutScene(this, canvas);
    }

    @Override
    public final void bindHandler(Event handler)
    {
        View2.applyHandler(this, handler);
    }

    @Override
    public final void attach(View2 child, Event handler)
    {
        brinetec.view.Scene.attachChild(this, child, handler);
    }

    @Override
    public final void update()
    {
        // build the mine scene once and center it on the cursor
        if (!this.started)
        {
            LoadingProgress.start();
            this.started = true;
            this.Game.tileLayer.pushLayer();
            this.helpDialog = new MineScene();
            brinetec.view.Scene.attachChild(this, this.helpDialog, null);
            MineScene dialog = this.helpDialog;
            // The cursor's position is set to the center of its frame's cell before the scroll
            // offset is worked out from it.
            Point2 center = dialog.getCellPosition(dialog.mapModel.cursor.frame.startY, dialog.mapModel.cursor.frame.endX);
            MineAnimTask cursor = dialog.mapModel.cursor;
            cursor.posX = center.x;
            cursor.posY = center.y;
            // The offset moves the cursor to mid-screen: layout width 480 and posX 300 give an x
            // offset of -60, placing it at 240.
            dialog.setScrollOffset(ScreenMetrics.getLayoutWidth() / 2 - dialog.mapModel.cursor.posX, ScreenMetrics.getLayoutHeight() / 2 - dialog.mapModel.cursor.posY);
            // Progress is reported as complete only after the scene is attached and scrolled.
            LoadingProgress.setProgress(100);
        }
        brinetec.view.Scene.beginUpdate(this);
        brinetec.view.Scene.endUpdate(this);
    }

    @Override
    public final void detach(View2 child, Event handler)
    {
        brinetec.view.Scene.detachChild(this, child, handler);
    }

    @Override
    public final boolean isReady()
    {
        return View2.checkReady(this);
    }

    @Override
    public final Element getTexture()
    {
        return null;
    }

    @Override
    public final boolean showBackButton()
    {
        return false;
    }

    @Override
    public final boolean showHomeButton()
    {
        return true;
    }

    @Override
    public final boolean showRefreshButton()
    {
        return true;
    }

    @Override
    public final void reset()
    {
        GameScreen dialog = new GameScreen();
        dialog.renderer.load(108, -1);
        dialog.viewport = dialog.renderer.getPanel(108);
        dialog.viewport.page = 1;
        dialog.viewport.refresh();
        // Children 9, 12, 13 and 14 of the panel are cast to Button2, so those indices must hold
        // buttons.
        dialog.cornerTopLeft = (Button2) dialog.viewport.getChild(9);
        TextString textKey = new TextString("mineSyle_help");
        dialog.cornerTopLeft.image = dialog.Game.tileLayer.getDesc(textKey, null);
        dialog.cornerTopLeft.visible = false;
        dialog.cornerTopRight = (Button2) dialog.viewport.getChild(12);
        dialog.cornerTopRight.image = dialog.Game.tileLayer.getDesc(textKey, null);
        dialog.cornerTopRight.visible = false;
        dialog.cornerBottomLeft = (Button2) dialog.viewport.getChild(13);
        dialog.cornerBottomLeft.image = dialog.Game.tileLayer.getDesc(textKey, null);
        dialog.cornerBottomLeft.visible = false;
        dialog.cornerBottomRight = (Button2) dialog.viewport.getChild(14);
        dialog.cornerBottomRight.image = dialog.Game.tileLayer.getDesc(textKey, null);
        dialog.cornerBottomRight.visible = false;
        // Centers the panel: layoutWidth 480 and viewport width 300 give x 90.
        int x = (dialog.layoutWidth - dialog.viewport.width) / 2;
        int y = (dialog.layoutHeight - dialog.viewport.height) / 2;
        Transition transition = new Transition();
        Transition.init(transition, dialog, false, 6, 0, 255);
        View2.showWithTransition(dialog, transition, x, y, dialog.viewport.width, dialog.viewport.height);
    }

    @Override
    public final int getNextSceneId()
    {
        return 4;
    }

    @Override
    public final boolean isFinished()
    {
        // Always true, so the scene reports itself finished at once.
        return true;
    }
}
