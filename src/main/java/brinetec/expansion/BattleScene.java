/*
 * Shows an expansion panel for one settlement and turns its button commands into a close, an
 * expand request to the server, or a dialog when funds are short. The constructor pushes a tile
 * layer and creates a container; dispose releases the container, pops that layer and then notifies
 * callback, so the push and pop stay paired. Each update polls panel for one command. Commands 24
 * and 26 hand a ResultHandler to the request, and it calls refreshInfo when the reply arrives.
 * panel and city must be assigned before paint, update or refreshInfo run, since none of them
 * checks for null.
 */
package brinetec.expansion;

import brinetec.transition.Transition;
import brinetec.building.TextLookup;
import brinetec.requests.ServerRequests;
import brinetec.nodes.SettlementNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleScene extends Scene {
    /**
     * Set to 23 only when the close command runs; nothing in this class reads it back.
     */
    public int lastCommand;
    public Layout panel;
    public Listener callback;
    public SettlementNode city;
    public Container container;

    public BattleScene() {
        Game.tileLayer.pushLayer();
        style = Game.defaultStyle;

        container = Game.createContainer();
    }

    /**
     * Opens a dialog with a cancel button. Confirming runs a ConfirmAction with action 1, tied
     * back to this scene; cancel has no listener.
     */
    private void showDialog() {
        TextString title = TextLookup.getText(969252);
        TextString message = TextLookup.getText(969248);

        ConfirmAction confirm = new ConfirmAction();
        confirm.scene = this;
        confirm.action = 1;
        new DialogWindow().showWithCancel(title, message, 6, confirm, null);
    }

    @Override
    public final Rect getItemRect(final int nItem) {
        // Item ids below 1000 are widget ids that panel resolves; every larger id yields null.
        if (nItem < 1000) {
            return panel.getWidgetRect(nItem);
        }

        return null;
    }

    @Override
    public final View2 findView(final TextString name, final boolean bTrue) {
        return Scene.findChild(this, name, bTrue);
    }

    @Override
    public final void dispose() {
        // Teardown order: the container is released and the children disposed before the tile
        // layer pushed in the constructor is popped.
        container.release();

        Scene.disposeChildren(this);

        Game.tileLayer.popLayer();

        // The callback is notified only after teardown is complete, and it receives a null
        // element.
        if (callback != null) {
            callback.onAction(null);
        }
    }

    @Override
    public final void paint(final Canvas2 canvas) {
        // The panel is moved to the scene's screen position on every frame, so it follows the
        // scene as it moves or fades; the alpha combines the parent's alpha with this scene's
        // alpha.
        panel.x = (short) View2.getScreenX(this);
        panel.y = (short) View2.getScreenY(this);
        panel.alpha = Canvas2.mixAlpha(parentAlpha, alpha);

        panel.draw(canvas);

        Scene.paintChildren(this, canvas);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(final View2 child, final Event event) {
        Scene.attachChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // Any key other than 23, 24 or 26 falls through the switch and does nothing this frame.
        final int key = panel.pollCommand();
        switch (key) {
            case 23:
                Game.sound.playEffect(0);
                lastCommand = key;
                Transition trans = new Transition();
                // Builds the transition that the parent uses to close this scene. TaskScene opens
                // with the same call but passes false and swaps the two alpha values.
                Transition.setup(trans, this, true, 6, 0xFF, 0);
                parent.closeChild(this, trans);
                break;

            case 24:
                Game.sound.playEffect(0);
                // Money equal to the cost is enough. For example, with exCost 500, money of 500
                // sends the request, while money of 499 opens the dialog instead.
                if (city.exCost <= Game.playerData.getMoney()) {
                    // The handler is bound to this scene so that its reply can refresh this panel.
                    ResultHandler action = new ResultHandler();
                    action.attach(this);

                    final ServerRequests request = Game.mapNodes.serverRequests;
                    // This branch and the branch for command 26 differ only in this last argument:
                    // 24 passes false and 26 passes true.
                    ServerRequests.expandBuilding(action, city.buildingId, false);
                } else {
                    showDialog();
                }
                break;

            case 26:
                Game.sound.playEffect(0);
                if (city.exCost <= Game.playerData.getMoney()) {
                    ResultHandler action = new ResultHandler();
                    action.attach(this);

                    final ServerRequests request = Game.mapNodes.serverRequests;
                    ServerRequests.expandBuilding(action, city.buildingId, true);
                } else {
                    showDialog();
                }
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(final View2 child, final Event event) {
        Scene.detachChild(this, child, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }

    /**
     * Builds the info text from the expandText template by replacing four placeholders, then
     * stores the result on the card in widget 25.
     */
    public final void refreshInfo() {
        final TextString text = Game.friendList.expandText;
        final CardSprite card = (CardSprite) panel.getWidget(25);

        final int p = city.level;

        // Fills the first placeholder with the city's offset for its current level.
        TextString s1 = TextString.ofInt(city.getOffset(p));
        TextString text1 = text.replaceAll(Game.placeholder1, s1);

        s1 = TextString.ofInt(Game.settlements.usedCount);
        text1 = text1.replaceAll(Game.countPlaceholder, s1);

        final int exCost = city.exCost;
        final int t = Game.playerData.getMoney();

        TextString s2 = new TextString();
        // The prefix is added only when the player cannot afford the cost. For example, money 300
        // and cost 500 give the prefix followed by "300 / 500"; money 800 gives "800 / 500"
        // without it. The same trailing marker is appended in both cases.
        if (exCost > t) {
            s2 = s2.appendString("`C`cff0000");
        }

        TextString s3 = s2;
        s3 = s3.appendInt(t);
        s3 = s3.appendString(" / ");
        s3 = s3.appendInt(exCost);
        s3 = s3.appendString("`C");

        s2 = TextString.ofInt(exCost);
        text1 = text1.replaceAll(Game.costPlaceholder, s3);

        s1 = TextString.ofInt(Game.settlements.maxCount);
        card.text = text1.replaceAll(Game.limitPlaceholder, s1);
    }
}
