/*
 * A scene that offers the day's login reward. Each update runs between Scene.open and
 * Scene.afterOpen: it relabels the button once the reward is claimed, and when the layout reports
 * state 52 it grants an unclaimed reward, reports it to the server and starts the closing
 * transition. close releases the container and then tells subPanel, if any, with a null event.
 */
package brinetec.rewards;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.reward.DailyReward;
import brinetec.data.DataNode;
import brinetec.payment.PaymentStub;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village23.TextLookup;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class LoginRewardScreen extends Scene {
    public Layout packetSender;
    public Button view;
    public Container controller;
    public Listener subPanel;

    public LoginRewardScreen() {
        controller = game.createContainer();
        // subPanel is initialized null
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 createView(TextString key, boolean create) {
        return Scene.createView(this, key, create);
    }

    @Override
    public void close() {
        controller.release();
        if (subPanel != null) {
            subPanel.onEvent(null);
        }
        Scene.release(this);
    }

    @Override
    public void draw(Canvas2 canvas) {
        packetSender.x = (short) View2.getX(this);
        packetSender.y = (short) View2.getY(this);
        packetSender.size = Canvas2.computeSize(alpha, parentAlpha);
        packetSender.draw(canvas);
        // The layout is drawn first at this view's position, then Scene.draw draws the rest.
        Scene.draw(this, canvas);
    }

    @Override
    public void setEvent(Event evt) {
        View2.setEvent(this, evt);
    }

    @Override
    public void dispatch(View2 source, Event evt) {
        Scene.dispatch(this, source, evt);
    }

    @Override
    public void update() {
        Scene.open(this);

        DailyReward reward = game.loginRewardState.getDailyReward();
        // Read on every update, so the button text changes as soon as claimed is set.
        if (reward.claimed) {
            view.text = TextLookup.getText(1358969);
        }

        switch (packetSender.getState()) {
        case 52:
            game.sound.playEffect(0);
            if (!reward.claimed) {
                // The time is taken before the grants and sent as opdate with the request.
                int currentTime = game.calendarEnd.getCurrentTime();
                // Coins go through tryLevelUp and each other resource to its own counter: wood 0,
                // stone 2, food 3, gems 4, potions 5, items 6.
                game.tryLevelUp(reward.coins);
                game.addCounter(3, reward.food);
                game.addCounter(0, reward.wood);
                game.addCounter(2, reward.stone);
                game.addCounter(4, reward.gems);
                game.addCounter(5, reward.potions);
                game.addCounter(6, reward.items);
                // Setting claimed here keeps a later state-52 pass from granting the same reward
                // again; only the sound and transition repeat.
                reward.claimed = true;

                PaymentStub payment = game.mapNodes.paymentStub;
                GameState2 gameState2 = GameState2.getInstance();
                TextString villageCp = new TextString("villagecp");
                TextString user = new TextString("user");
                TextString loginReward = new TextString("loginReward");
                DataNode data = new DataNode();
                TextString opDate = new TextString();
                opDate.setValue("opdate");
                data.put(opDate, currentTime);

                GameState gameState = GameState.getInstance();
                // Sends the villagecp, user and loginReward texts, 6504 and the opdate node to
                // GameState's server host.
                gameState2.mapNodes.sendRequest(gameState.serverHost, villageCp, user, loginReward, 6504, data, true, true, true, null);
            }
            // The transition runs whether or not a reward was granted.
            Transition transition = new Transition();
            Transition.setup(transition, this, true, 6, 255, 0);
            parent.startTransition(this, transition);
            break;
        }

        Scene.afterOpen(this);
    }

    @Override
    public void postDispatch(View2 source, Event evt) {
        Scene.postDispatch(this, source, evt);
    }

    @Override
    public boolean isActive() {
        return View2.isActive(this);
    }
}
