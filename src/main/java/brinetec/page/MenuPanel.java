package brinetec.page;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village28.VillagePage;

/**
 * MenuPanel -- panel on page 11 of layout 148.
 * - Button 35 / 74: plays sound effect 0 and opens the village page
 * - Button 9: notifies the listener
 */
public final class MenuPanel extends BasePanel {
    public Listener listener;

    public MenuPanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        // The page must be set before build(), and the layout loaded before getLayout.
        this.widget.page = 11;
        this.widget.build();

        // The position is read from the layout after build() has set it.
        this.posX = this.widget.left;
        this.posY = this.widget.top;

        // Child 1: set the flower count of the shown card
        Group grp = this.widget.getRoot();
        // Child 1 must be a Label. The count is fixed at construction and is not refreshed later.
        Label flowerLabel = (Label) grp.getChild(1);
        flowerLabel.text = TextString.ofInt(game.composeState.flower);

        // Child 2: disabled when locked or when trade flag 25 is not set
        Button composeButton = (Button) grp.getChild(2);
        boolean showComposer = true;
        // Locked is checked first. Otherwise flag 25 of the current gold trade decides, so the
        // button stays enabled only when unlocked and the flag is nonzero.
        if (game.composeState.isInOwnVillage()) {
            showComposer = false;
        } else if (game.goldTradeState.current().flags.get(25) == 0) {
            showComposer = false;
        }
        // This only ever disables. The check runs once here, so a later unlock or flag change does
        // not re-enable the button.
        if (!showComposer) composeButton.enabled = false;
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
        // Panel geometry goes into the widget before every paint. The short casts wrap values
        // beyond the short range.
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
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                // Both ids take the same path: sound effect 0 plays, then the village page is
                // built. No listener is notified here.
                case 35:
                case 74:
                    GameState2 game = GameState2.getInstance();
                    game.sound.playEffect(0);
                    // Open the village page
                    new VillagePage().open();
                    break;
                // This notifies the listener without playing the sound.
                case 9:
                    if (this.listener != null) {
                        this.listener.onResult(null);
                    }
                    break;
            }
        }
        // Called on every update, whether or not a case matched.
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() {
        return View2.checkClosed(this);
    }
}
