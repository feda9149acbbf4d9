package brinetec.resultdetail;

import brinetec.data.ResultEntry;
import brinetec.effect.Transition;
import brinetec.forms.Form;
import brinetec.forms.FormLoader;
import brinetec.gfx.Graphics;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.gfx.Text;
import brinetec.ui.Callback;
import brinetec.ui.Component;
import brinetec.ui.Screen;
import brinetec.ui.UiEvent;
import brinetec.widget.TileList;

/**
 * Page結果詳細画面
 */
public final class SelectScreen extends Screen {
    public Callback listener;
    public Form layout;
    public Rect header;
    public TileList view;
    public ResultEntry info;
    /**
     * The selected detail row. It is restored when the list is rebuilt and starts at 0.
     */
    public int count;
    public FormLoader uiManager;

    public SelectScreen() {
        super();
        // Balanced by Game.busy.leave() in dispose.
        Game.busy.enter();

        uiManager = Game.createFormLoader();
    }

    @Override
    public final void dispose() {
        uiManager.release();
        Screen.dispose(this);
        Game.busy.leave();
        // The listener always gets null here, so null must mean "nothing chosen".
        if (listener != null)
            listener.onResult(null);
    }

    @Override
    public final void draw(Graphics g) {
        int system = Graphics.pack(screenWidth, screenHeight);
        layout.x = (short)Component.getX(this);
        layout.y = (short)Component.getY(this);
        layout.viewport = system;
        layout.draw(g);
        Screen.draw(this, g);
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
    public final boolean isActive() {
        return Component.isActive(this);
    }

    @Override
    public final Rect getCell(int i) {
        return null;
    }

    @Override
    public final void update() {
        Screen.beginUpdate(this);
        int cmd = layout.update();
        // While the session has no entries, command 5 is ignored and the screen cannot be closed
        // this way.
        if (Game.session.entryCount > 0) switch (cmd) {
            case 5:
                Game.sound.play(0);
                finish(null);
                break;
        }
        Screen.endUpdate(this);
    }

    /**
     * A null result means no row was chosen. The listener is called as soon as the fade-out
     * starts.
     */
    public final void finish(IntValue i) {
        Transition dis = new Transition();
        Transition.setup(dis, this, true, 6, 255, 0);
        Core.close(this, dis);
        if (listener != null)
            listener.onResult(i);
    }
}
