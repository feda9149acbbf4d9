package brinetec.panel2;

import brinetec.config.GameState2;
import brinetec.util.Canvas;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View;

/**
 * Spacer row built from template 58. buildMessageList adds one after the action row and one after
 * every message row.
 */
public final class IdlePanel extends BasePanel {

    public IdlePanel() {
        this.active = true;
        this.ui = GameState2.getInstance().createContainer();
        this.ui.setChild(148, -1);
        this.layout = this.ui.findLayout(148);
        this.layout.templateId = 58;
        this.layout.build();
        this.baseX = this.layout.startX;
        this.baseY = this.layout.startY;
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
    public final View findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View.deliverEvent(this, event);
    }

    @Override
    public final boolean isVisible() {
        return View.checkActive(this);
    }

    @Override
    public final void update() {
        this.ui.update();
    }

    @Override
    public final void layout()
    {
        // The command and click state are read and discarded, so this row never reacts to input.
        this.layout.getCommand();
        InputState.isClicked();
        InputState.isReleased(1 << 27);
    }
}
