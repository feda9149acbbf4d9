/*
 * A single header row for the message list. It builds page 61 of the slot 148 layout from a fresh
 * container. Each frame it redraws that layout at the view's current position and size. When a
 * click lands while the layout reports command 17, it calls clickHandler with a null element.
 */
package brinetec.panel2;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class ActionPanel extends BasePanel {
    /**
     * Optional; when null, command 17 does nothing, and when set it always receives a null element
     * rather than a message.
     */
    public Listener clickHandler;
    public ActionPanel()
    {
        this.active = true;
        this.ui = GameState2.getInstance().createContainer();
        this.ui.setChild(148, -1);
        this.layout = this.ui.findLayout(148);
        this.layout.page = 61;
        this.layout.build();
        // The origin produced by build is kept so that draw can write it back each frame after it
        // moves the layout to the view's position.
        this.baseX = this.layout.left;
        this.baseY = this.layout.top;
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final View2 findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.deliverEvent(this, event);
    }

    @Override
    public final void layout() {
        // The command is read on every frame, but it is acted on only when the same frame also
        // reports a click.
        int cmd = this.layout.getCommand();
        if(InputState.isClicked()) {
            switch (cmd) {
                case 17:
                    if (this.clickHandler != null) {
                        this.clickHandler.onEvent(null);
                    }
                    break;
            }
        }

        // Called every frame whether or not a click was handled; its return value is ignored.
        InputState.isReleased(1 << 27);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkActive(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.left = (short) this.baseX;
        this.layout.top = (short) this.baseY;
        this.layout.draw(canvas);
    }

    @Override
    public final void update()
    {
        this.ui.update();
    }

}
