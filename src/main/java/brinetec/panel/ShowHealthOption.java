/*
 * Shows page 28 on layer 17 holding one checkbox, cell 42, bound to game.friendList.showHealth. A
 * click sets the flag to MathUtil.toggle of its current value. refresh() copies the flag back into
 * the Button's checked field in the constructor and whenever input 134217728 is released, so the
 * box shows the new value only after that release.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;

public final class ShowHealthOption extends BaseScreen {
    public ShowHealthOption() {
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getContainer(17);
        this.container.page = 28;
        this.container.rebuild();
        // Captured after rebuild() so draw() can put the layout's origin back into left/top each
        // frame.
        this.savedX = this.container.left;
        this.savedY = this.container.top;
        this.refresh();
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
        // x, y and size are recomputed from the view each frame, and any change to left/top since
        // the last draw is overwritten.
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
                case 42:
                    // Cell 42 is the only id acted on; other ids reach the empty default.
                    GameState2 game = GameState2.getInstance();
                    game.friendList.showHealth = MathUtil.toggle(game.friendList.showHealth);
                default:
            }
        }

        if (InputState.isReleased(134217728)) {
            this.refresh();
        }

    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void refresh() {
        // The cast assumes cell 42 is a Button after the rebuild; otherwise a ClassCastException
        // is thrown.
        GameState2 game = GameState2.getInstance();
        ((Button)this.container.getCell(42)).checked = game.friendList.showHealth;
    }
}
