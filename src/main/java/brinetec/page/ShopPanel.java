/*
 * Draws page 26 of layout 148 in its own container and reacts to a click on widget 32 with sound
 * effect 0 and a listener callback carrying null. The constructor builds the page and copies its
 * left/top into posX/posY. paint writes them back, with the panel's absolute position and packed
 * size, before each draw.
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
 * ShopPanel -- panel on page 26 of layout 148.
 * Button 32 plays sound effect 0 and notifies the listener.
 */
public final class ShopPanel extends BasePanel {
    /**
     * Set by the owner; it gets onResult(null) on each handled click of widget 32.
     */
    public Listener listener;

    public ShopPanel() {
        visible = true;
        GameState2 game = GameState2.getInstance();
        screen = game.createContainer();
        screen.load(148, -1);
        widget = screen.getLayout(148);
        widget.page = 26;
        widget.build();
        posX = widget.left;
        posY = widget.top;
    }

    @Override
    public final Rect getRect(int x) { return null; }

    @Override
    public final View2 findView(TextString name, boolean flag) { return null; }

    @Override
    public final void dispose() { screen.free(); }

    @Override
    public final void paint(Canvas2 canvas) {
        widget.x = (short) View2.absoluteX(this);
        widget.y = (short) View2.absoluteY(this);
        widget.size = Canvas2.packSize(width, height);
        widget.left = (short) posX;
        widget.top = (short) posY;
        widget.paint(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        // Polled every frame but used only when isClicked() is true; only id 32 has a case.
        int i = widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 32:
                    GameState2.getInstance().sound.playEffect(0);
                    // The sound plays even when no listener is set.
                    if (listener != null) listener.onResult(null);
                    break;
            }
        }
        // Runs every frame after the switch.
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() { return View2.checkClosed(this); }
}
