/*
 * Shows layout page 13 on layer 17 of its own container and asks for confirmation when cell 24 is
 * clicked. The constructor builds the layout and records its left and top offsets; draw places the
 * container at the view's position each frame while restoring those offsets. update turns a click
 * into a cancellable DialogWindow carrying an ActionTask aimed at this panel with the number 1.
 * Opening children, rects and refresh do nothing here.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.invite2.ItemLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class HatchPanel extends BaseScreen {
    public HatchPanel() {
        this.visible = true;
        GameState2 ctx = GameState2.getInstance();
        this.stage = ctx.createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getLayer(17);
        // The page selects which layout build creates; the offsets read after it are that layout's
        // own.
        this.container.page = 13;
        this.container.build();
        this.savedX = this.container.left;
        this.savedY = this.container.top;
    }

    @Override
    public final View2 openChild(TextString title, boolean closeOnly) {
        return null;
    }

    @Override
    public final void clear() {
        this.stage.clear();
    }

    @Override
    public final Rect getRect(int kind) {
        return null;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void update() {
        int direction;
        int clickId;
        clickId = this.container.getEventId();
        // Unlike most sibling panels, this one reacts to event id 24; other ids are ignored.
        if (InputState.isClicked()) {
            switch (clickId) {
                case 24: {
                    GameState2 ctx = GameState2.getInstance();
                    ctx.sound.playEffect(0);
                    ActionTask task = new ActionTask();
                    // The task targets this panel with 1; the dialog uses text codes 1387025 and
                    // 1387011.
                    task.setTarget(this, 1);
                    TextString openTitle = ItemLookup.getItem(1387025);
                    TextString openMsg = ItemLookup.getItem(1387011);
                    DialogWindow dlg = new DialogWindow();
                    dlg.showWithCancel(openTitle, openMsg, 6, task, null);
                    break;
                }
            }
        }
        // Runs on every update, whether or not a click was handled.
        direction = 134217728;
        InputState.isReleased(direction);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position comes from the view each frame and size from this panel, so moving or resizing
        // the view needs no other call.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.createRect(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}
