/*
 * Shows the daily bonus. Each update looks up today's DailyReward and, once it is claimed, sets
 * the button text to id 1358969. Button id 52 closes the scene with a fade-out transition. If
 * today's reward is still unclaimed, pressing 52 first marks it claimed and encodes every entry's
 * claimed flag as a "|"-separated 1/0 string. That string is sent with act "new" or "update" under
 * code 1108, and VillageBonusListener applies the reply.
 */
package brinetec.villagebonus;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.requests.ServerRequests;
import brinetec.reward.DailyReward;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village23.TextLookup;
import brinetec.village23.VillageState;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageBonusScene extends Scene {
    public Container layout;
    public Layout sceneData;
    public Button villagePanel;
    public Listener ticker;

    public VillageBonusScene() {
        this.layout = game.createContainer();
    }

    @Override
    public final Rect getBounds(final int n) {
        return null;
    }

    @Override
    public final View2 findView(final TextString s, final boolean b) {
        return Scene.findView(this, s, b);
    }

    @Override
    public final void dispose() {
        this.layout.release();
        // The ticker gets onResult(null) after the layout is released and before Scene.dispose
        // runs.
        if (this.ticker != null) {
            this.ticker.onResult(null);
        }
        Scene.dispose(this);
    }

    @Override
    public final void draw(final Canvas2 canvas2) {
        this.sceneData.x = (short)View2.getX(this);
        this.sceneData.y = (short)View2.getY(this);
        this.sceneData.alpha = Canvas2.packPoint(alpha, parentAlpha);
        this.sceneData.draw(canvas2);
        Scene.draw(this, canvas2);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleChildEvent(final View2 view, final Event event) {
        Scene.handleChildEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Read on every update, so the button text changes on the first update after the claimed
        // flag is set below.
        final DailyReward todayEntry = game.redPacketData.getTodayEntry();
        if (todayEntry.claimed) {
            this.villagePanel.text = TextLookup.getText(1358969);
        }
        switch (this.sceneData.getPressedId()) {
            case 52: {
                game.sound.playEffect(0);
                if (!todayEntry.claimed) {
                    final VillageBonusListener villageBonusListener = new VillageBonusListener();
                    villageBonusListener.scene = this;
                    // Set before the string is built, so today's day is encoded as 1. For three
                    // entries where only day 1 is claimed, this gives "0|1|0".
                    todayEntry.claimed = true;
                    final VillageState villageState = game.redPacketData;
                    // 每天的领取状态，以 "|" 分隔的 1/0 序列
                    TextString textString = new TextString();
                    for (int size = villageState.entries.size(), i = 0; i < size; ++i) {
                        // The separator goes before every field except the first, so n entries
                        // give n digits and n - 1 bars.
                        if (i > 0) {
                            textString = textString.appendString("|");
                        }
                        textString = textString.appendInt(((DailyReward)villageState.entries.get(i)).claimed ? 1 : 0);
                    }
                    final ServerRequests requests = villageState.game.mapNodes.serverRequests;
                    // isNew is true when the loaded file string was empty. It selects "new" over
                    // "update", and the listener clears it after a successful reply.
                    final boolean isNew = villageState.isNew;
                    final GameState2 gameState = GameState2.getInstance();
                    final TextString module = new TextString("villagecp");
                    final TextString controller = new TextString("bonus");
                    final TextString action = new TextString("receive");
                    final DataNode params = new DataNode();
                    final TextString key = new TextString();
                    key.setValue("file");
                    params.put(key, textString);
                    key.setValue("act");
                    final TextString act = new TextString();
                    if (isNew) {
                        act.setValue("new");
                    } else {
                        act.setValue("update");
                    }
                    params.put(key, act);
                    final GameState serverState = GameState.getInstance();
                    gameState.mapNodes.sendRequest(serverState.serverHost, module, controller, action, 1108, params, true, true, true, villageBonusListener);
                }
                // The transition starts whether or not a claim was sent, and the scene closes
                // without waiting for the server reply.
                final Transition transition = new Transition();
                Transition.setup(transition, this, true, 6, 255, 0);
                parent.startTransition(this, transition);
                break;
            }
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void finishChildEvent(final View2 view, final Event event) {
        Scene.finishChildEvent(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}
