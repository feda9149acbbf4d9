/*
 * A spacer row built from page 58 of the slot 148 layout. VillageScreen places one after the
 * header and one after each message row. It draws the same way as the other rows, with the layout
 * moved to the view's position and its built origin restored. Its layout makes the same command,
 * click and release calls as the other rows but acts on none of the results.
 */
package brinetec.panel2;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class IdlePanel extends BasePanel {

    public IdlePanel() {
        this.active = true;
        this.ui = GameState2.getInstance().createContainer();
        this.ui.setChild(148, -1);
        this.layout = this.ui.findLayout(148);
        this.layout.page = 58;
        this.layout.build();
        // The built left and top are saved so that draw can restore them after it overwrites x, y
        // and size.
        this.baseX = this.layout.left;
        this.baseY = this.layout.top;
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
    public final View2 findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.deliverEvent(this, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkActive(this);
    }

    @Override
    public final void update() {
        this.ui.update();
    }

    @Override
    public final void layout()
    {
        // All three results are discarded; this row reacts to no command and no click.
        this.layout.getCommand();
        InputState.isClicked();
        InputState.isReleased(1 << 27);
    }
}
