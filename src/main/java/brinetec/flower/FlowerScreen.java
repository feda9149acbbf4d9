/*
 * Lets the player pick a flower count and send flowers through the nameCard sendFlower request.
 * draw rewrites the count and cost labels from their templates each frame using flowerCount, which
 * FlowerCountHandler updates. On event 58, update checks the player's flowers against
 * game.priceFor and, if there are enough, sends the request, whose reply goes to
 * FlowerSendHandler. Event 46 and a successful send both call openHelp, which hands the screen to
 * its parent with a transition.
 */
package brinetec.flower;

import brinetec.village27.NameCardApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.slider.SliderWidget;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class FlowerScreen extends Scene {
    public Container textRenderer;
    public SliderWidget flowerCatalog;
    public Label costLabel;
    public Label countLabel;
    public TextString countTemplate;
    public TextString costTemplate;
    public int lastCount;
    public int flowerCount;
    public int cursor;
    public Layout widgetSet;
    public Listener listener;

    /**
     * Starts at one flower. The pushLayer here is balanced by popLayer in dispose, where
     * textRenderer is also released.
     */
    public FlowerScreen() {
        flowerCatalog = (SliderWidget) FlowerScreen.nullElement;
        game.tileLayer.pushLayer();
        textRenderer = game.createContainer();
        flowerCount = 1;
        lastCount = -999;
    }

    @Override
    public final Rect getWidget(int index) {
        Rect rect;

        // Indices of 1000 and above have no rect in the layout.
        if (index < 1000) {
            rect = widgetSet.getRect(index);
        } else {
            rect = null;
        }

        return rect;
    }

    @Override
    public final View2 createTextBox(TextString text, boolean dynamic) {
        return Scene.createTextBox(this, text, dynamic);
    }

    /** Taken off its parent once its fade out has run (Scene.pruneChildren). */
    @Override
    public final void dispose() {
        textRenderer.release();

        Scene.detachAll(this);
        game.tileLayer.popLayer();

        if (listener != null) {
            listener.onClose(this);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        widgetSet.x = (short) View2.getX(this);
        widgetSet.y = (short) View2.getY(this);
        widgetSet.size = Canvas2.createRect(screenWidth, screenHeight);

        // Example: with flowerCount 3, costRate 10 and secondCostRate 2, tokenC becomes 30 and
        // tokenD becomes 6, while the count label gets 3 and priceFor(3).
        TextString count = TextString.ofInt(flowerCount);
        TextString price = TextString.ofInt(game.priceFor(flowerCount));
        TextString result = countTemplate.replaceAll(game.tokenA, count).replaceAll(game.tokenB, price);
        countLabel.text = result;

        TextString cost = TextString.ofInt(flowerCount * game.costRate);
        result = costTemplate.replaceAll(game.tokenC, cost);

        TextString secondCost = TextString.ofInt(flowerCount * game.secondCostRate);
        result = result.replaceAll(game.tokenD, secondCost);
        costLabel.text = result;

        widgetSet.apply(canvas);
        Scene.layoutAll(this, canvas);
    }

    @Override
    public final void handleAction(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchAction(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void update() {
        switch (widgetSet.getEventCode()) {
            case 58:
                // A count of zero or less sends nothing. The check compares game.getFlowers() with
                // priceFor(count), so the player must cover the price, not the raw count.
                if (flowerCount > 0) {
                    int price3 = game.priceFor(flowerCount);
                    if (game.getFlowers() < price3) {
                        // Not enough flowers: a fixed text from TextTable is shown and no request
                        // is made.
                        TextString msg = TextTable.getTextByIndex(922050);
                        new CardPopup().showVariant(msg, 6, 1, null);
                    } else {
                        FlowerSendHandler sender = new FlowerSendHandler();
                        sender.screen = this;
                        game.sound.playEffect(0);
                        NameCardApi api = game.mapNodes.nameCardApi;
                        TextString sessionId = game.composeState.profile.serverId;
                        int userId = game.composeState.profile.uid;
                        int count = flowerCount;
                        GameState2 game2 = GameState2.getInstance();
                        TextString type = new TextString("villagecp");
                        TextString subtype = new TextString("nameCard");
                        TextString apiName = new TextString("sendFlower");
                        DataNode params = new DataNode();
                        TextString s = new TextString("");
                        s.setValue("sId2");
                        params.put(s, sessionId);
                        s.setValue("uId2");
                        params.put(s, userId);
                        s.setValue("lastId");
                        // lastId is always Integer.MAX_VALUE in this request.
                        params.put(s, Integer.MAX_VALUE);
                        s.setValue("count");
                        params.put(s, count);
                        GameState gs = GameState.getInstance();
                        // 9704 is the response code FlowerSendHandler reacts to, and the result
                        // arrives through that handler.
                        game2.mapNodes.request(gs.serverHost, type, subtype, apiName, 9704, params, true, true, true, sender);
                    }
                }
                break;
            case 46:
                game.sound.playEffect(0);
                openHelp();
                break;
        }
        // Both state calls run every frame after the event switch, whichever event fired.
        Scene.syncState(this);
        Scene.flushState(this);
    }

    @Override
    public final void onEvent(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    /**
     * Called for event 46 and by FlowerSendHandler after a send succeeds; it uses the same
     * transition setup as VillageScreen.openMenu.
     */
    public final void openHelp() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.show(this, transition);
    }
}
