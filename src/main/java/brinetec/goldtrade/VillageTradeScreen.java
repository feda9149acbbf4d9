/*
 * Shows a gold trade dialog and performs one trade for each click on its trade button. The
 * dialog's text reports the VipTable.getFreeCount() value, the bonus and the player's remaining
 * daily trades. open() must run first: it loads layout 71, takes the text card and the animated
 * button from it, fetches the text template and fades the view in, centred. draw() rebuilds the
 * text on every frame and starts the button's animation once its image is ready, while update()
 * acts on the clicked id by trading or fading out. Each trade is counted in tradeCount, and
 * onClose() adds that count to activity progress.
 */
package brinetec.goldtrade;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.payment.PaymentStub;
import brinetec.ui.dialog.CardPopup;
import brinetec.requests.ServerRequests;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.vip.VipTable;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageTradeScreen extends View2 {
    public CardSprite village;
    /**
     * Number of trades completed since the screen was created; update() raises it only after the
     * request is sent, and onClose() reports it.
     */
    public int tradeCount;
    /**
     * Text template with placeholder0, placeholder1 and placeholder2, fetched in open(); draw()
     * substitutes the three values into it on every frame.
     */
    public TextString icon;
    public GameState2 game = (GameState2) nullElement;
    public Layout scene;
    public Container uiManager;
    /**
     * Child 10 of the layout; open() assigns its image, and its inited flag makes draw() start the
     * animation only once.
     */
    public Button2 mapView;
    public Rect mapViewBounds;
    /**
     * open() sets this to null; if something else assigns it, onClose() calls its onEvent with
     * null.
     */
    public Listener popup;

    public VillageTradeScreen() {
        game = GameState2.getInstance();
        uiManager = game.createContainer();
    }

    @Override
    public final Rect getChildBounds(int i) {
        // Delegates to the layout, so open() must have run before this is called.
        return scene.boundsOf(i);
    }

    @Override
    public final View2 findView(TextString name, boolean alt) {
        return null;
    }

    @Override
    public final void onClose() {
        // Progress is added under the activity's goldTradeKey, and only for a non-zero count.
        if (tradeCount > 0) {
            game.activity.addProgress(game.activity.goldTradeKey, tradeCount);
        }
        uiManager.dispose();
        if (popup != null) {
            popup.onEvent(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // On every frame the layout is moved to this view's screen position, cast to short, so it
        // follows any move of the view.
        scene.x = (short) screenX(this);
        scene.y = (short) screenY(this);

        // The value Canvas2.originOf gives for this view's alpha and its parent's alpha is passed
        // to the layout through size before drawing.
        int clip = Canvas2.originOf(alpha, parentAlpha);
        scene.size = clip;

        int free = VipTable.getFreeCount();

        VipTable vipState = game.goldTradeState;
        int bonus = vipState.getBonus();

        // Counter 12 selects the VipLevelInfo row; remaining trades are getDailyBuyCount() minus
        // counter 14, e.g. a limit of 5 with 2 used shows 3.
        int vipLevel = game.playerData.attributes.get(12);
        VipLevelInfo vipInfo = (VipLevelInfo) game.goldTradeState.entries.get(vipLevel);
        int usedCount = game.playerData.attributes.get(14);
        int available = vipInfo.getDailyBuyCount() - usedCount;

        TextString str0 = TextString.ofInt(free);
        // The placeholders are replaced in turn: placeholder0 by the free count, placeholder1 by
        // the bonus and placeholder2 by the remaining trades.
        str0 = icon.replaceAll(game.placeholder0, str0);
        str0 = str0.replaceAll(game.placeholder1, TextString.ofInt(bonus));
        str0 = str0.replaceAll(game.placeholder2, TextString.ofInt(available));

        village.text = str0;

        // starts the map view's animation once its resource is ready
        if (!this.mapView.inited && this.mapView.image.resource.isReady()) {
            Button2 mapView = this.mapView;
            Rect mapViewBounds = this.mapViewBounds;
            // Only an image in state 10000 is repositioned, to x 0 and half the bounds height,
            // e.g. a height of 60 gives y 30.
            if (mapView.image.resource.isReady() && mapView.image.state == 10000) {
                int frameWidth = mapView.image.frameWidth;
                int frameHeight = mapView.image.frameHeight;
                int centerY = mapViewBounds.height >> 1;
                mapView.image.setPosition(0, centerY);
            }
            // Play and inited run whether or not the repositioning ran; while the resource is not
            // ready, the outer check repeats on each frame.
            this.mapView.image.play(2);
            this.mapView.inited = true;
        }

        scene.draw(canvas);
    }

    @Override
    public final void onInput(Event event) {
        queueEvent(this, event);
    }

    @Override
    public final void update() {
        // Id 8 trades and id 9 closes the screen; any other id does nothing.
        switch (scene.getClickedId()) {
            case 8: {
                // While events are pending, a click only plays the error sound and requests a
                // manor refresh; no trade is made.
                boolean isPending = game.hasPendingEvents();
                if (isPending) {
                    game.sound.playEffect(13);
                    ServerRequests requests = game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }

                int vipLevel = game.playerData.attributes.get(12);
                VipLevelInfo vipInfo = (VipLevelInfo) game.goldTradeState.entries.get(vipLevel);

                int usedExchange = game.playerData.attributes.get(14);
                // This is the same remaining-trade rule as in draw(); at zero or below, a popup
                // shows instead.
                if (vipInfo.getDailyBuyCount() - usedExchange > 0) {
                    VipTable vipState = game.goldTradeState;
                    int diff = VipTable.getFreeCount();
                    int curr = game.playerData.attributes.get(0);
                    // The getFreeCount() value is the price taken from counter 0, e.g. a price of
                    // 50 against a balance of 30 is refused with a popup, and nothing is changed.
                    if (diff > curr) {
                        game.sound.playEffect(13);
                        TextString name = TextTable.getTextByIndex(922066);
                        new CardPopup().showVariant(name, 6, 1, null);
                        return;
                    }
                    game.sound.playEffect(0);

                    int count = game.goldTradeState.getBonus();

                    // Local state changes before the request is sent: counter 14 gains one used
                    // trade, counter 3 gains the bonus and counter 0 loses the price, e.g. price
                    // 50 and bonus 200 move counter 0 down by 50 and counter 3 up by 200.
                    game.playerData.attributes.set(14, usedExchange + 1);
                    game.addCounter(3, count);
                    game.addCounter(0, 0 - diff);

                    PaymentStub service = game.mapNodes.paymentStub;

                    GameState2 gs = GameState2.getInstance();
                    TextString serviceId = new TextString("villagecp");
                    TextString namespace = new TextString("user");
                    TextString commandId = new TextString("goldTrade");

                    DataNode data = new DataNode();
                    TextString key = new TextString();

                    // The payload holds the bonus under income and the price under FBAmt; the same
                    // key object is set again before each put.
                    key.set("income");
                    data.put(key, count);

                    key.set("FBAmt");
                    data.put(key, diff);

                    GameState gameState = GameState.getInstance();

                    // The request goes to GameState's server host with service villagecp,
                    // namespace user and command goldTrade, passing 6500 and three true flags as
                    // given.
                    gs.mapNodes.send(gameState.serverHost, serviceId,
                            namespace, commandId, 6500, data, true, true, true, null);

                    tradeCount++;
                } else {
                    game.sound.playEffect(13);
                    TextString name = TextTable.getTextByIndex(922073);
                    new CardPopup().showVariant(name, 6, 1, null);
                    break;
                }

                break;
            }
            case 9: {
                game.sound.playEffect(0);
                Transition transition = new Transition();
                // This mirrors open()'s transition but with true and values 255 to 0 instead of
                // false and 0 to 255; the parent then hides this view with it.
                Transition.setup(transition, this, true, 6, 255, 0);
                parent.hide(this, transition);
                break;
            }
        }
    }

    @Override
    public final boolean isActive() {
        return isActive(this);
    }

    public final void open() {
        // Layout 71 is loaded and stretched to the full view size; everything draw() and update()
        // use is set up in this method.
        uiManager.load(71, -1);
        scene = uiManager.getLayout(71);

        scene.setBounds(0, 0, viewWidth, viewHeight);

        mapView = (Button2) scene.getChild(10);
        mapViewBounds = scene.boundsOf(10);
        // The button gets image 505 from the tile layer, and inited is cleared so draw() starts
        // its animation again.
        mapView.image = game.tileLayer.getDescByIndex(505, null);
        mapView.inited = false;
        popup = null;

        this.village = (CardSprite) scene.getChild(4);

        this.icon = GameState2.getInstance().netRequest.resourceLookup.lookup(1016294);
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);

        // The view is centred at the layout's own size, e.g. an 800-wide view and a 400-wide
        // layout give x 200.
        showAt(this, transition,
                (viewWidth - scene.width) / 2,
                (viewHeight - scene.height) / 2,
                scene.width, scene.height);
    }
}
