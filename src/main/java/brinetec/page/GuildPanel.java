/*
 * Shows page 44 of layout 148 from a container created for this panel, and on a click of widget 29
 * plays sound effect 0 and calls the listener. The constructor builds the page, then seeds
 * posX/posY from the layout's left/top. paint pushes the panel's absolute position, packed width
 * and height, and posX/posY into the layout before drawing. dispose frees the container that the
 * constructor created.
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
 * GuildPanel -- panel on page 44 of layout 148.
 * Button 29 plays sound effect 0 and notifies the listener.
 */
public final class GuildPanel extends BasePanel {
    /**
     * Receives onResult(null), with no payload, on each handled click of widget 29.
     */
    public Listener listener;

    public GuildPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 44;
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
        // Each value is cast to short, so one beyond the short range wraps.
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
        // Only id 29 is handled, and only when isClicked() is true; the poll still happens every
        // frame.
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 29:
                    GameState2 game = GameState2.getInstance();
                    // Runs before the listener check, so the sound plays even with no listener.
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
