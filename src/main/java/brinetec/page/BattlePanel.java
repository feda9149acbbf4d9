/*
 * Draws page 20 of layout 148 with widget 50 labelled from lookup text 1456255 and the name in
 * composeState.masterName. A click on widget 50 opens a PopupView for that master. The constructor
 * builds the page, fills the label once, and copies the layout's left/top into posX/posY. paint
 * writes posX/posY back along with the absolute position and packed size. update reads the clicked
 * id each frame but acts only while InputState reports a click.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.player.TextLookupTwo;
import brinetec.popup3.PopupView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * BattlePanel -- panel on page 20 of layout 148.
 * Widget 50 shows the opponent and opens a popup for it when clicked.
 */
public final class BattlePanel extends BasePanel {

    public BattlePanel() {
        visible = true;

        GameState2 game = GameState2.getInstance();
        this.screen = game.createContainer();
        this.screen.load(148, -1);
        this.widget = this.screen.getLayout(148);
        this.widget.page = 20;
        this.widget.build();

        this.posX = this.widget.left;
        this.posY = this.widget.top;

        // Set widget 50: lookup 1456255 with the opponent name filled in
        Label label = (Label) this.widget.findWidget(50);
        TextString base = TextLookupTwo.lookupTextAlt(1456255);
        label.text = base.replaceAll(game.placeholder0, game.composeState.masterName);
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
        int i = this.widget.pollClicked();
        if (InputState.isClicked()) {
            switch (i) {
                case 50: { // opponent click → popup, unless it is the local player
                    GameState2 game = GameState2.getInstance();
                    // The comparison is by uid only; the name and id are not checked.
                    if (game.composeState.masterUid != game.playerData.uid) {
                        // A fresh PlayerData is filled with only uid, userName and serverId from
                        // composeState; its other fields keep their defaults.
                        PlayerData pd = new PlayerData();
                        pd.uid = game.composeState.masterUid;
                        pd.userName = game.composeState.masterName;
                        pd.serverId = TextString.ofInt(game.composeState.masterId);
                        // Position the popup over the left half of widget 50
                        Rect pos = this.widget.getBounds(50);
                        // Integer division halves the width and drops the remainder, so 201
                        // becomes 100; x, y and height stay as getBounds returned them.
                        pos.width = pos.width / 2;
                        PopupView popup = new PopupView();
                        popup.showAt(pd, pos.x, pos.y, pos.width, pos.height, 4);
                        popup.source = null;
                    }
                    break;
                }
            }
        }
        // Runs each frame after the switch, whether or not a click was handled.
        InputState.isReleased(134217728);
    }

    @Override
    public final boolean isClosed() { return View2.checkClosed(this); }
}
