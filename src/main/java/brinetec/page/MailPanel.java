/*
 * Draws page 38 of layout 148 in a container of its own; a click on widget 29 plays sound effect 0
 * and then calls the listener with null. The constructor sets the page, builds it and copies its
 * left/top into posX/posY. On every draw, paint puts the panel's absolute position, packed width
 * and height, and posX/posY into the layout. dispose frees the container.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

/**
 * MailPanel -- panel on page 38 of layout 148.
 * Button 29 plays sound effect 0 and notifies the listener.
 */
public final class MailPanel extends BasePanel {
    /**
     * Null unless the owner sets it; a set listener gets onResult(null) for each handled click.
     */
    public Listener listener;

    public MailPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 38;
        this.widget.build();

        this.posX = this.widget.left;
        this.posY = this.widget.top;
    }

    @Override
    public final Rect getRect(int x) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return null;
    }

    @Override
    public final void dispose() {
        this.screen.free();
    }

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
        // The id is polled every frame and used only when isClicked() holds; ids other than 29
        // fall through with no effect.
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 29:
                    GameState2 game = GameState2.getInstance();
                    // The sound plays even when no listener is attached.
                    game.sound.playEffect(0);
                    if (this.listener != null) {
                        this.listener.onResult(null);
                    }
                    break;
            }
        }
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() {
        return View2.checkClosed(this);
    }
}
