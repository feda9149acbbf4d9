/*
 * Shows a mana trade panel and carries out trades from it. The constructor binds the shared game
 * state and a container, and open() then loads layout 70, binds the title panel and a sprite
 * button and fades the view in; draw() and update() depend on that. draw() fills the title
 * template with the price, the fixed gain of 40 and the trades left. update() handles button 8 by
 * checking the limit and funds, applying the trade locally and reporting it, and button 9 by
 * fading the view out. dispose() passes the trade count to the activity manager and unloads the
 * container.
 */
package brinetec.village7;

import brinetec.requests.ServerRequests;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.vip.VipLevelInfo;
import brinetec.vip.VipTable;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

/**
 * Village view for trading mana.
 */
public final class VillageScene extends View2 {

    /**
     * Replaced by the shared instance in the constructor.
     */
    public GameState2 game = (GameState2) VillageScene.nullElement;
    public Container state;
    public Layout view;
    /**
     * Cleared in open(). When set, dispose() tells it the view has closed by calling
     * onClosed(null).
     */
    public Listener popup;

    // 4
    public CardSprite panel;
    /**
     * A text template looked up in open(). draw() builds a new text from it each frame for
     * panel.text and never changes the template itself.
     */
    public TextString title;

    // 10
    public Button2 mapView;

    // Rect(10).
    public Rect mapPos;

    // Mana trades made while this view is open.
    public int tradeCount;

    /**
     * Only the shared state and its container are bound here; the layout and widgets are not bound
     * until open(), so draw() and update() need open() to have run first.
     */
    public VillageScene() {
        this.game = GameState2.getInstance();
        this.state = this.game.createContainer();
    }

    /**
     * Returns the layout rectangle for a cell index, so open() must have bound view first.
     */
    @Override
    public final Rect cellAt(int index) {
        return this.view.getRect(index);
    }

    /**
     * This view opens no child views.
     */
    @Override
    public final View2 createChild(TextString name, boolean closing) {
        return null;
    }

    @Override
    public final void dispose() {
        // Calls addProgress only if a trade was made. manaTrade is one of the activities whose
        // count addProgress reads from attribute 15, which update() raises on each trade, so the
        // amount passed here is not added.
        if (this.tradeCount > 0)
            this.game.activity.addProgress(this.game.activity.manaTradeKey, this.tradeCount);
        // Releases what open() loaded into the container.
        this.state.unload();
        if (this.popup != null) {
            this.popup.onClosed(null);
        }
    }

    @Override
    public final void handleEvent(final Event ev) {
        View2.defaultHandleEvent(this, ev);
    }

    @Override
    public final void draw(final Canvas2 canvas) {
        // Position and alpha are recomputed every frame from this view and its parent, so moves
        // and fades apply to the whole layout.
        this.view.x = (short) View2.layoutX(this);
        this.view.y = (short) View2.layoutY(this);
        this.view.alpha = Canvas2.drawStateOf(alpha, parentAlpha);
        final VipTable vip = this.game.goldTradeState;
        // The same price is charged in update(), so the title shows what a trade really
        // costs.
        final int tradePrice = VipTable.getMaxCount();
        var vipInfos = this.game.goldTradeState;
        int vipLevel = this.game.playerData.attributes.get(12);
        var vipLevelInfo = (VipLevelInfo) this.game.goldTradeState.entries.get(vipLevel);
        int mineUsed = this.game.playerData.attributes.get(15);
        // Trades left are the level entry's allowed mine times minus the trades already used. For
        // example, 5 allowed and 3 used shows 2.
        int mineLeft = vipLevelInfo.getMineTimes() - mineUsed;
        TextString arg = TextString.ofInt(tradePrice);
        // Placeholders 0, 1 and 2 receive the price, the gain and the trades left, in that order.
        TextString text = this.title.replaceAll(this.game.placeholder0, arg);
        // 40 is the same gain that update() grants per trade. Change both places together.
        arg = TextString.ofInt(40);
        text = text.replaceAll(this.game.placeholder1, arg);
        arg = TextString.ofInt(mineLeft);
        text = text.replaceAll(this.game.placeholder2, arg);
        this.panel.text = text;
        // Placement waits until the sprite image has loaded and then runs once per sprite, because
        // inited is set even when the mode is not 10000.
        if (!this.mapView.inited && this.mapView.image.image.isLoaded()) {
            final Button2 mapView = this.mapView;
            final Rect pos = this.mapPos;
            if (mapView.image.image.isLoaded() && mapView.image.mode == 10000) {
                int spriteHeight = mapView.image.bounds.height;
                int spriteY = mapView.image.bounds.y;
                int halfHeight = pos.height >> 1;
                // Only mode 10000 sprites are moved, to x 0 and to y half the cell height; a cell
                // 60 high puts the sprite at y 30.
                mapView.image.setPosition(0, halfHeight);
            }
            this.mapView.inited = true;
        }
        this.view.paint(canvas);
    }

    @Override
    public final void update() {
        // Id 8 makes a trade and 9 closes the view; any other id does nothing.
        switch (this.view.pressedId()) {
        case 8:
            // While a refresh is pending no trade is tried; the else branch plays the error sound
            // and asks for a refresh instead.
            if (!this.game.needsRefresh()) {
                int vipLevel = this.game.playerData.attributes.get(12);
                var vipState = (VipLevelInfo) this.game.goldTradeState.entries.get(vipLevel);
                int mineUsed = this.game.playerData.attributes.get(15);
                int remaining = vipState.getMineTimes() - mineUsed;

                // Uses the same remaining count that draw() shows, and at 0 or below the trade is
                // refused with a popup.
                if (remaining <= 0) {
                    this.game.sound.playEffect(13);
                    TextString alertText = TextTable.getTextByIndex(922073);
                    new CardPopup().showVariant(alertText, 6, 1, null);
                } else {
                    final VipTable vipTable = this.game.goldTradeState;
                    final int maxCount = VipTable.getMaxCount();

                    // Check if we have enough resources
                    if (maxCount > this.game.playerData.attributes.get(0)) {
                        this.game.sound.playEffect(13);
                        TextString alertText = TextTable.getTextByIndex(922050);
                        new CardPopup().showVariant(alertText, 6, 1, null);
                    } else {
                        // Process the purchase
                        this.game.sound.playEffect(0);
                        // Local state changes before the request is sent: attribute 15 rises by
                        // one, counter 4 gains 40 and counter 0 loses the price, so the next draw
                        // shows one fewer trade left.
                        mineUsed++;
                        this.game.playerData.attributes.set(15, mineUsed);

                        int goldGain = 40;
                        this.game.addCounter(4, goldGain);

                        int resourceCost = 0 - maxCount;
                        this.game.addCounter(0, resourceCost);

                        var payment = this.game.mapNodes.paymentStub;
                        GameState2 gameState = GameState2.getInstance();
                        TextString eventId = new TextString("villagecp");
                        TextString playerId = new TextString("user");
                        TextString action = new TextString("manaTrade");

                        // Reports {"income": 40, "FBAmt": price} with request code 6501.
                        DataNode payload = new DataNode();
                        TextString field = new TextString();

                        field.setValue("income");
                        payload.put(field, goldGain);

                        field.setValue("FBAmt");
                        payload.put(field, maxCount);

                        // Report the trade to the server
                        GameState2 globalState = GameState2.getInstance();
                        gameState.mapNodes.sendRequest(brinetec.config.GameState.getInstance().serverHost, eventId, playerId, action, 6501, payload, true, true, true, null);
                        // This is counted only after a successful trade, and dispose() reports the
                        // total.
                        this.tradeCount++;
                    }
                }
            } else {
                this.game.sound.playEffect(13);
                ServerRequests serverRequests = this.game.mapNodes.serverRequests;
                ServerRequests.refreshManor();
            }
            break;
        case 9:
            this.game.sound.playEffect(0);
            Transition fade = new Transition();
            // Runs from 0xFF down to 0, the reverse of open()'s fade from 0 to 255, and has the
            // parent close this view with it.
            Transition.init(fade, this, true, 6, 0xFF, 0);
            parent.closeWith(this, fade);
            break;
        }
    }

    @Override
    public final boolean canClose() {
        return View2.defaultCanClose(this);
    }

    public final void open() {
        // Loads layout 70 into the container and keeps it as view, sized to the full screen before
        // any widgets are read.
        this.state.load(70, -1);
        this.view = this.state.getLayout(70);
        this.view.setBounds(0, 0, screenWidth, screenHeight);
        this.popup = null;
        // Child 10 is the sprite button and child 4 the title panel. mapPos is child 10's
        // rectangle, which draw() later uses to place the sprite.
        this.mapView = (Button2) this.view.getChild(10);
        this.mapPos = this.view.getRect(10);
        // A fresh sprite is assigned each time the view opens, so laidOut is reset to make draw()
        // place it again.
        this.mapView.image = this.game.tileLayer.getDescByIndex(501, null);
        this.mapView.inited = false;
        this.panel = (CardSprite) this.view.getChild(4);
        // The title is a template. draw() replaces its three placeholders with price, gain and
        // remaining uses.
        this.title = GameState2.getInstance().netRequest.resourceLookup.lookup(1008282);
        var fade = new Transition();
        Transition.init(fade, this, false, 6, 0, 255);
        // Centres the view on screen; for example, a view 400 wide on a screen 800 wide opens at x
        // 200.
        View2.openWith(this, fade, (screenWidth - this.view.width) / 2, (screenHeight - this.view.height) / 2, this.view.width, this.view.height);
    }
}
