/*
 * Draws page 23 of layout 148 in a container of its own and reacts to a click on widget 30 with
 * sound effect 0 and a listener callback. The constructor builds the page and copies its left/top
 * into posX/posY. paint writes the panel's absolute position, packed size and posX/posY back into
 * the layout before drawing it.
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
 * ArenaPanel -- panel on page 23 of layout 148.
 * Button 30 plays sound effect 0 and notifies the listener.
 */
public final class ArenaPanel extends BasePanel {
    /**
     * Null means a click on widget 30 gives no callback; when set, it receives onResult(null).
     */
    public Listener listener;

    public ArenaPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 23;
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
        // The casts narrow to short, so positions outside -32768..32767 wrap.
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
        // pollClicked runs every frame, but its id is read only when isClicked() is true, and ids
        // other than 30 do nothing.
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 30:
                    GameState2 game = GameState2.getInstance();
                    game.sound.playEffect(0);
                    // The sound plays before the null check, so it plays even without a
                    // listener.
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
