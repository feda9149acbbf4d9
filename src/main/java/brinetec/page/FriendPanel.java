/*
 * Draws page 29 of layout 148 in its own container and answers a click on widget 29 with sound
 * effect 0 and a listener callback. The constructor sets the page before build and copies the
 * built layout's left/top into posX/posY. paint writes these, the absolute position and the packed
 * size back into the layout each time it draws, so the panel's position decides where the page
 * appears.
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
 * FriendPanel -- panel on page 29 of layout 148.
 * Button 29 plays sound effect 0 and notifies the listener.
 */
public final class FriendPanel extends BasePanel {
    /**
     * Optional; when non-null, it receives onResult(null) after a click on widget 29.
     */
    public Listener listener;

    public FriendPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 29;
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
        // The clicked id is polled every frame but acted on only when isClicked() is true; any id
        // other than 29 does nothing.
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 29:
                    GameState2 game = GameState2.getInstance();
                    // The sound plays before and apart from the listener null check.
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
