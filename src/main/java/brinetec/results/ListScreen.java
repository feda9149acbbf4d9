/*
 * Result-list screen. setUp loads container 159, initialises its layout on page 1, and opens the
 * screen with a fade. It then calls mapNodes.weddingApi.requestWeddingTimes with a ResultHandler,
 * which builds view once the reply arrives. update turns layout command 12 into a close. openPanel
 * closes the screen and passes the chosen entry, or null, to listener; dispose also calls listener
 * with null.
 */
package brinetec.results;

import brinetec.data.ResultEntry;
import brinetec.transition.Transition;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.GridPanel;

// Page結果一覧画面
public final class ListScreen extends Scene {
    public Listener listener;
    public Container uiManager;
    public Layout layout;
    public Rect header;
    public GridPanel view;
    /**
     * Entry picked earlier, or null; ResultHandler selects again the row with the same number.
     */
    public ResultEntry info;

    public ListScreen() {
        super();
        Game.tileLayer.pushLayer();

        uiManager = Game.createContainer();
    }

    @Override
    public final void dispose() {
        uiManager.release();
        Scene.dispose(this);
        Game.tileLayer.popLayer();
        if (listener != null)
            listener.onResult(null);
    }

    @Override
    public final void draw(Canvas2 g) {
        int system = Canvas2.pack(screenWidth, screenHeight);
        layout.x = (short)View2.getX(this);
        layout.y = (short)View2.getY(this);
        layout.size = system;
        layout.draw(g);
        Scene.draw(this, g);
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
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final Rect getCell(int i) {
        return null;
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        int cmd = layout.update();
        // Command 12 closes the screen with no entry, and unlike SelectScreen it is not gated on
        // Game.entryCount.
        switch (cmd) {
            case 12:
                Game.sound.playEffect(0);
                openPanel(null);
                break;
        }
        Scene.endUpdate(this);
    }

    public final void setUp(ResultEntry i, Listener l) {
        info = i;
        listener = l;
        uiManager.load(159, -1);
        layout = uiManager.get(159);
        layout.page = 1;
        layout.init();
        // The layout's left/top are overwritten with the screen origin and then passed to
        // View2.open as the screen's position.
        layout.left = (short)originX;
        layout.top = (short)originY;
        // Rect 6 of the layout becomes header, which ResultHandler uses as the list bounds.
        header = layout.getRect(6);
        // 表示する
        Transition dis = new Transition();
        Transition.setup(dis, this, false, 6, 0, 255);
        View2.open(this, dis, 0, 0, layout.left, layout.top);
        ResultHandler handler = new ResultHandler();
        handler.screen = this;
        Game.mapNodes.weddingApi.requestWeddingTimes(handler);
    }

    public final void openPanel(ResultEntry i) {
        Transition dis = new Transition();
        Transition.setup(dis, this, true, 6, 255, 0);
        View2.close(this, dis);
        if (listener != null)
            listener.onResult(i);
    }
}
