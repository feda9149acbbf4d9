/*
 * Shows page 15 of layout 148 with its first root child, a Label, set to lookup text 1456252 with
 * composeState.title1 put in place of placeholder0. The panel reacts to no widget: update only
 * runs the input calls. paint copies the absolute position, packed size and posX/posY into the
 * layout before drawing it.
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
 * HelpPanel -- panel on page 15 of layout 148.
 */
public final class HelpPanel extends BasePanel {

    public HelpPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 15;
        this.widget.build();

        // posX/posY are taken after build, so they hold the built layout's offsets.
        this.posX = this.widget.left;
        this.posY = this.widget.top;

        // Set the label's text from lookup 1456252 with the notice text filled in
        Group grp = this.widget.getRoot();
        // The cast needs child 0 to be a Label; otherwise the constructor throws
        // ClassCastException.
        Label label = (Label) grp.getChild(0);
        TextString base = TextLookupTwo.lookupTextAlt(1456252);
        // The notice is substituted once. A later change to title1 is not shown.
        label.text = base.replaceAll(game.placeholder0, game.composeState.title1);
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
        // Uses the same input calls as the clickable panels, in the same order, with no branch on
        // their results.
        this.widget.pollClicked();
        InputState.isClicked();
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() { return View2.checkClosed(this); }
}
