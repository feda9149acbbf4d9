/*
 * Result-detail screen: the constructor pushes a tile layer and creates a container. dispose
 * releases that container, pops the layer and notifies listener with null. layout, header, info
 * and view are assigned from outside; draw and update read layout directly, so it must be set
 * before the first frame. finish fades the screen out and passes the chosen index to listener.
 */
package brinetec.resultdetail;

import brinetec.data.ResultEntry;
import brinetec.transition.Transition;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.GridPanel;

/**
 * Page結果詳細画面
 */
public final class SelectScreen extends Scene {
    public Listener listener;
    public Layout layout;
    public Rect header;
    public GridPanel view;
    public ResultEntry info;
    /**
     * Index of the row last picked; SelectOpener writes it and the response handler selects it
     * again when the list is rebuilt.
     */
    public int count;
    public Container uiManager;

    public SelectScreen() {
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
        // Layout command 5 is acted on only while Game.entryCount is above zero; it plays effect 0
        // and finishes with null.
        if (Game.entryCount > 0) switch (cmd) {
            case 5:
                Game.sound.playEffect(0);
                finish(null);
                break;
        }
        Scene.endUpdate(this);
    }

    public final void finish(IntValue i) {
        Transition dis = new Transition();
        // The closing transition runs with flag true from 255 to 0, the reverse of the values
        // ListScreen.setUp uses to open.
        Transition.setup(dis, this, true, 6, 255, 0);
        View2.close(this, dis);
        if (listener != null)
            listener.onResult(i);
    }
}
