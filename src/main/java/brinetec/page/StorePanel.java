/*
 * Draws page 17 of layout 148 and sets its first root child, a Label, to
 * composeState.fightSummaryA, with no lookup text or substitution. It handles no clicks: update
 * only runs the input calls. paint copies the absolute position, packed size and the posX/posY
 * taken from the built layout into the layout before drawing. dispose frees the container.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * StorePanel -- panel on page 17 of layout 148.
 */
public final class StorePanel extends BasePanel {

    public StorePanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 17;
        this.widget.build();

        this.posX = this.widget.left;
        this.posY = this.widget.top;

        // Set the label's text directly from state string
        Group grp = this.widget.getRoot();
        // Child 0 of the root must be a Label, or the cast throws ClassCastException.
        Label label = (Label) grp.getChild(0);
        // Read once here. Assigning a new fightSummaryA later does not update the label.
        label.text = game.composeState.fightSummaryA;
    }

    @Override
    public final Rect getRect(int x) { return null; }

    @Override
    public final View2 findView(TextString name, boolean flag) { return null; }

    @Override
    public final void dispose() { this.screen.free(); }

    @Override
    public final void paint(Canvas2 canvas) {
        this.widget.x = (short) View2.absoluteX(this);
        this.widget.y = (short) View2.absoluteY(this);
        this.widget.size = Canvas2.packSize(this.width, this.height);
        this.widget.left = (short) this.posX;
        this.widget.top = (short) this.posY;
        this.widget.paint(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        // Uses the same input calls, in the same order, as the clickable panels, with no branch on
        // their results.
        this.widget.pollClicked();
        InputState.isClicked();
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() { return View2.checkClosed(this); }
}
