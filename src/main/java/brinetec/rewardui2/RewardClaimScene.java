/*
 * A daily reward claim scene. showRewardDialog must run first. It loads layout 117, which sets
 * pageView, the claim button and the list bounds. It builds a scroll list of RewardDialog tiles
 * over Game.payment.rewardList once, fades the scene in, and sends a getInfo request whose reply
 * re-evaluates the claim button. When the page reports code 1, update either requests a manor
 * refresh, if events are pending, or claims the current day. Claiming shows a popup, advances
 * days, sends a getReward request and fades the scene out. release notifies previousScene if one
 * is set.
 */
package brinetec.rewardui2;

import brinetec.payment.PaymentService;
import brinetec.reward5.DailyReward;
import brinetec.reward5.RewardEntry;
import brinetec.rewardloader.RewardLoader;
import brinetec.requests.ServerRequests;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 *  签到界面
 */
public final class RewardClaimScene extends Scene {

    public ElasticScrollArea rewardDialog;
    public Layout pageView;
    public Button buttonNode;
    public Rect buttonBounds;
    public View2 activeDialog;
    public Listener previousScene;
    public Container sceneView;

    public RewardClaimScene() {
        rewardDialog = (ElasticScrollArea) nullElement;
        activeDialog = (View2) nullElement;
        sceneView = Game.createContainer();
    }

    @Override
    public void release() {
        // rewardDialog exists only after showRewardDialog has built it, so it is released only
        // when present.
        if(rewardDialog != null) {
            rewardDialog.release();
        }
        sceneView.release();
        Scene.release(this);
        // The previous listener is notified with null after this scene's resources have been
        // released.
        if(previousScene != null) {
            previousScene.handle(null);
        }
    }

    @Override
    public void draw(Canvas2 canvas) {
        // Despite its name, screenCenterX holds the blended alpha, not a coordinate.
        int screenCenterX = Canvas2.blendAlpha(alpha, parentAlpha);
        pageView.x = (short) View2.screenX(this);
        pageView.y = (short) View2.screenY(this);
        pageView.alpha = screenCenterX;
        pageView.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public void animate(Event event) {
        View2.animate(this, event);
    }

    @Override
    public void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public void update() {
        Scene.update(this);

        switch(pageView.update()) {
            case 1:
                // With pending events, no claim happens: sound 13 plays, a manor refresh is
                // requested, and the scene stays open.
                if(Game.hasPendingEvents()) {
                    Game.sound.playEffect(13);
                    ServerRequests httpClient = Game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }
                Game.sound.playEffect(0);

                CardPopup popup = new CardPopup();
                DailyReward reward = Game.payment;
                // The entry at position days is the one being claimed, so days counts the rewards
                // already claimed and must be less than the list size.
                RewardEntry entry = (RewardEntry) reward.rewardList.get(reward.days);
                GameState2 state = GameState2.getInstance();
                TextString rewardText = TextTable.getTextByIndex(922040);
                TextString amountText = TextString.ofInt(entry.amount);
                // The template's placeholder 0 becomes the amount and placeholder 1 becomes the
                // reward-kind text. An unknown type leaves the amount text as the second value.
                TextString resultText = rewardText.replaceAll(state.placeholder0, amountText);

                TextString epithetText = amountText;
                switch(entry.rewardType) {
                    case 0:
                        epithetText = TextTable.getTextByIndex(922044);
                        break;
                    case 1:
                        epithetText = TextTable.getTextByIndex(922063);
                        break;
                    case 2:
                        epithetText = TextTable.getTextByIndex(922058);
                        break;
                }

                resultText = resultText.replaceAll(state.placeholder1, epithetText);
                popup.showVariant(resultText, 6, 1, null);
                // days is advanced locally before the request goes out, so on their next draw the
                // tiles show that day as claimed.
                Game.payment.days++;
                refreshRewardFlag();

                RewardLoader rewardLoader = Game.mapNodes.rewardLoader;
                GameState2 state2 = GameState2.getInstance();
                TextString s_villagecp = new TextString("villagecp");
                TextString s_wreward = new TextString("wreward");
                TextString s_getReward = new TextString("getReward");
                DataNode nullNode = new DataNode();
                GameState gameState = GameState.getInstance();
                // Request 9301 sends an empty data node and passes no listener, so nothing here
                // reacts to its reply.
                state2.mapNodes.sendRequest(gameState.serverHost, s_villagecp, s_wreward, s_getReward, 9301, nullNode, true, true, true, null);

                Transition transition = new Transition();
                // The scene fades from 255 to 0 while the parent closes it.
                Transition.init(transition, this, true, 6, 255, 0);
                parent.close(this, transition);
                break;
        }

        // The list is pinned every update: buttonBounds and dialogBounds both come from rect 6, so
        // the list follows that rect's position and size.
        if(activeDialog != null) {
            Rect dialogBounds = pageView.getRect(6);
            View2.setBounds(activeDialog, buttonBounds.x, buttonBounds.y, dialogBounds.width, dialogBounds.height);
        }

        Scene.finishUpdate(this);
    }

    @Override
    public boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 findView(TextString name, boolean visible) {
        return Scene.findView(this, name, visible);
    }

    public final void showRewardDialog() {
        // previousScene is cleared on every open, so release notifies only a listener that is set
        // after this call.
        previousScene = null;
        sceneView.load(117, -1);
        pageView = sceneView.getLayout(117);
        pageView.width = (short) width;
        pageView.height = (short) height;
        // Widget 1 is the claim button, whose enabled flag refreshRewardFlag controls. Rect 6 is
        // the list area.
        buttonNode = (Button) pageView.findWidget(1);
        buttonBounds = pageView.getRect(6);

        // The list and its template tile are built only once, and later opens reuse them.
        if(rewardDialog == null) {
            // The template tile loads layout 117 into its own container instead of using pageView.
            RewardDialog dialog = new RewardDialog();
            dialog.sceneView = dialog.Game.createContainer();
            dialog.sceneView.load(117, -1);
            dialog.bindPage(dialog.sceneView.getLayout(117));

            Rect areaBounds = pageView.getRect(6);
            rewardDialog = new ElasticScrollArea();
            rewardDialog.focusable = false;
            ObjectList rewardList = Game.payment.rewardList;
            ElasticScrollArea.init(rewardDialog, true, rewardList, dialog, null);
            rewardDialog.scrollPosition = 0; // scrollPosition
            // Tiles in the list are spaced 15 apart.
            rewardDialog.spacing = 15;
            View2.setBounds(rewardDialog, areaBounds.x, areaBounds.y, areaBounds.width, areaBounds.height);
        }

        activeDialog = rewardDialog;
        Scene.addChild(this, activeDialog, null);

        Transition t = new Transition();
        Transition.init(t, this, false, 6, 0, 255);
        View2.show(this, t, 0, 0, width, height);

        // The getInfo reply (9300) reaches RewardListener, which calls refreshRewardFlag.
        RewardListener loadListener = new RewardListener();
        loadListener.owner = this;
        GameState2 state = GameState2.getInstance();
        RewardLoader loader = Game.mapNodes.rewardLoader;
        TextString s_villagecp = new TextString("villagecp");
        TextString s_wreward = new TextString("wreward");
        TextString s_getInfo = new TextString("getInfo");
        DataNode nullNode = new DataNode();
        GameState gameState = GameState.getInstance();
        state.mapNodes.sendRequest(gameState.serverHost, s_villagecp, s_wreward, s_getInfo, 9300, nullNode, false, true, true, loadListener);

        PaymentService paymentService = Game.mapNodes.paymentService;
        PaymentService.startPayment();
    }

    public void refreshRewardFlag() {
        DailyReward meditationState = Game.payment;
        // The button is enabled exactly when the parsed reward is still available.
        if(meditationState.available) {
            buttonNode.enabled = true;
        } else {
            buttonNode.enabled = false;
        }
    }
}
