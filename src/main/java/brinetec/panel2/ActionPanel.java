package brinetec.panel2;

import brinetec.config.GameState2;
import brinetec.util.Canvas;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View;

/**
 * Header row built from template 61. In VillageScreen, clickHandler is the mode 0 callback, which
 * requests the next page of messages.
 */
public final class ActionPanel extends BasePanel {
    public Listener clickHandler;
    public ActionPanel()
    {
        this.active = true;
        this.ui = GameState2.getInstance().createContainer();
        this.ui.setChild(148, -1);
        this.layout = this.ui.findLayout(148);
        this.layout.templateId = 61;
        this.layout.build();
        this.baseX = this.layout.startX;
        this.baseY = this.layout.startY;
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final View findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View.deliverEvent(this, event);
    }

    @Override
    public final void layout() {
        int cmd = this.layout.getCommand();
        // Only command 17 acts, and only on a click. The handler receives null because the row
        // carries no message.
        if(InputState.isClicked()) {
            switch (cmd) {
                case 17:
                    if (this.clickHandler != null) {
                        this.clickHandler.onEvent(null);
                    }
                    break;
            }
        }

        // Called every frame whether or not a command fired. The result is discarded.
        InputState.isReleased(1 << 27);
    }

    @Override
    public final boolean isVisible() {
        return View.checkActive(this);
    }

    @Override
    public final void draw(Canvas canvas) {
        this.layout.x = (short) View.getX(this);
        this.layout.y = (short) View.getY(this);
        this.layout.size = Canvas.packSize(this.viewWidth, this.viewHeight);
        this.layout.startX = (short) this.baseX;
        this.layout.startY = (short) this.baseY;
        this.layout.draw(canvas);
    }

    @Override
    public final void update()
    {
        this.ui.update();
    }

}
