/*
 * Shows page 35 of layout 148 in a container made for this panel; a click on widget 29 plays sound
 * effect 0, then calls the listener with null. posX/posY start as the built layout's left/top.
 * paint copies them, the absolute position and the packed width and height into the layout before
 * drawing. dispose frees the container.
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
 * RankPanel -- panel on page 35 of layout 148.
 * Button 29 plays sound effect 0 and notifies the listener.
 */
public final class RankPanel extends BasePanel {
    /**
     * Optional callback that receives onResult(null) after each handled click of widget 29.
     */
    public Listener listener;

    public RankPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        // The page is set before build so that build works on page 35.
        this.widget.page = 35;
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
        // The id from pollClicked is read only when isClicked() is true; other ids do nothing.
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 29:
                    GameState2 game = GameState2.getInstance();
                    // The sound plays even when no listener is set.
                    game.sound.playEffect(0);
                    if (this.listener != null) {
                        this.listener.onResult(null);
                    }
                    break;
            }
        }
        // Called every frame after the switch, whether or not a click was handled.
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() {
        return View2.checkClosed(this);
    }
}
