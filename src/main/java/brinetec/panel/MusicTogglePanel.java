package brinetec.panel;

import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;

/**
 * Checkbox on cell 37 bound to pvpState.hidden; the widget is cached once in the constructor.
 */
public final class MusicTogglePanel extends BaseScreen {
    public Button toggleWidget;

    public MusicTogglePanel() {
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getContainer(17);
        this.container.page = 12;
        this.container.rebuild();
        this.savedX = this.container.left;
        this.savedY = this.container.top;
        this.toggleWidget = (Button)this.container.getCell(37);
    }

    @Override
    public final Rect getSlot(int index) {
        return null;
    }

    @Override
    public final View2 createWindow(TextString text, boolean flag) {
        return null;
    }

    @Override
    public final void close() {
        this.stage.dispose();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The casts to short truncate coordinates outside the short range.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.computeBounds(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final void loadState(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        int selected = this.container.getSelectedId();
        if (InputState.isClicked()) {
            switch(selected) {
                case 37:
                    GameState2 game = GameState2.getInstance();
                    // Turning off is immediate and is sent with its key and new value; turning on
                    // only opens a CardScreen, so hidden stays false here.
                    if (game.pvpState.hidden) {
                        game.pvpState.hidden = false;
                        GameState.getInstance().messageCenter.setUserRole(game.pvpState.selection, game.pvpState.hidden);
                    } else {
                        (new CardScreen()).initScene(true);
                    }
                default:
            }
        }

        // The checkbox is resynced from pvpState.hidden on every update except while input
        // 134217728 is pressed or held, which leaves the widget's own state visible then.
        if (!InputState.isPressedOrHeld(134217728)) {
            GameState2 game = GameState2.getInstance();
            this.toggleWidget.checked = game.pvpState.hidden;
        }

    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void refresh() {
    }
}
