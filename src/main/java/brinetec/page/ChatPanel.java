/*
 * Draws page 12 of layout 148 and sets its first root child, a Label, to lookup text 1456240 with
 * the number of entries in composeState.messages put in place of placeholder0. The text is built
 * once in the constructor, so a later change in the message count shows only in a newly made
 * panel. paint copies position and size into the layout as the other panels do, and update reads
 * input without acting on any widget id.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.player.TextLookupTwo;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * ChatPanel -- panel on page 12 of layout 148.
 */
public final class ChatPanel extends BasePanel {

    public ChatPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 12;
        this.widget.build();

        this.posX = this.widget.left;
        this.posY = this.widget.top;

        // Set the label's text: lookup 1456240 with the roster count filled in
        Group grp = this.widget.getRoot();
        // Child 0 of the root must be a Label, or the cast throws ClassCastException.
        Label label = (Label) grp.getChild(0);
        TextString base = TextLookupTwo.lookupTextAlt(1456240);
        TextString val = TextString.ofInt(game.composeState.messages.count());
        label.text = base.replaceAll(game.placeholder0, val);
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
        // The three input calls run each frame in the same order as in the clickable panels, but
        // nothing here branches on their results.
        this.widget.pollClicked();
        InputState.isClicked();
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() { return View2.checkClosed(this); }
}
