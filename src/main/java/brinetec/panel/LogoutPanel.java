/*
 * Runs a two-step logout from page 3. In mode 0, a click on cell 7 plays effect 0 and opens a
 * DialogWindow with two ItemLookup texts and an ActionTask aimed at this panel. In mode 1 it waits
 * for game.mapNodes to be empty, then marks GameState as logging out, zeroes eventIndex and sets
 * tempText from TextLookup. Mode changes only through pendingMode.
 */
package brinetec.panel;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.invite2.ItemLookup;
import brinetec.craft.text.TextLookup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class LogoutPanel extends BaseScreen {
    public LogoutPanel() {
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getContainer(17);
        this.container.page = 3;
        this.container.rebuild();
        this.savedX = this.container.left;
        this.savedY = this.container.top;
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
        GameState2 game = GameState2.getInstance();
        // Any pendingMode of 0 or more becomes the mode at the start of an update and is reset to
        // -1, so each request is applied once; for example pendingMode 1 sets mode 1 and clears
        // mapNodes in the same call.
        if(this.pendingMode >= 0) {
            this.mode = this.pendingMode;
            this.pendingMode = -1;

            switch(this.mode) {
                case 1:
                    // Clearing here, before the mode switch below, lets the size check in mode 1
                    // pass on the same update.
                    game.mapNodes.clear();
                default:
                    break;
            }
        }

        switch(this.mode) {
            case 0:
                int selected = this.container.getSelectedId();
                if (InputState.isClicked()) {
                    switch(selected) {
                        case 7:
                            game.sound.playEffect(0);
                            ActionTask task = new ActionTask();
                            // The task is bound to this panel with argument 0 before the dialog
                            // receives it as its action.
                            task.setTarget(this, 0);
                            (new DialogWindow()).showWithCancel(ItemLookup.getItem(1387026), ItemLookup.getItem(1387024), 6, task, null);
                        default:
                            break;
                    }
                }
                break;
            case 1:
                // Nothing here changes mode, so while the list stays empty these writes repeat on
                // every update.
                if (game.mapNodes.size() <= 0) {
                    TextString logoutKey = new TextString("Logout");
                    // The config is cleared only when it holds the "Logout" key, and clear() is
                    // called on the whole config rather than on that key alone.
                    if (game.userConfig.contains(logoutKey)) {
                        game.userConfig.clear();
                    }

                    GameState.getInstance().loggingOut = true;
                    game.eventIndex = 0;
                    game.tempText = TextLookup.lookup(1161597);
                }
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
