package brinetec.results;

import brinetec.data.ResultEntry;
import brinetec.effect.Transition;
import brinetec.forms.Form;
import brinetec.forms.FormLoader;
import brinetec.gfx.Graphics;
import brinetec.util.Rect;
import brinetec.gfx.Text;
import brinetec.ui.Callback;
import brinetec.ui.Component;
import brinetec.ui.Screen;
import brinetec.ui.UiEvent;
import brinetec.widget.TileList;

// Page結果一覧画面
public final class ListScreen extends Screen {
    public Callback listener;
    public FormLoader uiManager;
    public Form layout;
    public Rect header;
    public TileList view;
    public ResultEntry info;

    public ListScreen() {
        super();
        // Balanced by Game.busy.leave() in dispose. A screen that is built but never disposed
        // keeps the busy state entered.
        Game.busy.enter();

        uiManager = Game.createFormLoader();
    }

    @Override
    public final void dispose() {
        uiManager.release();
        Screen.dispose(this);
        Game.busy.leave();
        // The listener always gets null here, so it must treat null as "no entry chosen".
        if (listener != null)
            listener.onResult(null);
    }

    @Override
    public final void draw(Graphics g) {
        int system = Graphics.pack(screenWidth, screenHeight);
        layout.x = (short)Component.getX(this);
        layout.y = (short)Component.getY(this);
        layout.viewport = system;
        // The form is drawn first, so the list and other children paint over it.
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
        switch (cmd) {
            // Form command 12 closes the screen without choosing an entry.
            case 12:
                Game.sound.play(0);
                openPanel(null);
                break;
        }
        Screen.endUpdate(this);
    }

    /**
     * Must run before update or draw, since layout stays null until here.
     */
    public final void setUp(ResultEntry i, Callback l) {
        info = i;
        listener = l;
        uiManager.load(159, -1);
        layout = uiManager.get(159);
        // Mode is set before init.
        layout.mode = 1;
        layout.init();
        layout.originX = (short)originX;
        layout.originY = (short)originY;
        // Rect 6 of form 159 is later used as the list bounds.
        header = layout.getRect(6);
        // 表示する
        Transition dis = new Transition();
        Transition.setup(dis, this, false, 6, 0, 255);
        Component.open(this, dis, 0, 0, layout.originX, layout.originY);
        ResultHandler handler = new ResultHandler();
        handler.screen = this;
        // Queued last, so header and info are already set when the response builds the list.
        Game.network.requests.add(handler);
    }

    public final void openPanel(ResultEntry i) {
        Transition dis = new Transition();
        Transition.setup(dis, this, true, 6, 255, 0);
        // The listener is called as soon as the fade-out starts, not when it ends.
        Core.close(this, dis);
        if (listener != null)
            listener.onResult(i);
    }
}
