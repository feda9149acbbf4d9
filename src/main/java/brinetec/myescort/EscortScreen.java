/*
 * Panel showing the player's own escort reward, with a finish button. init loads layout 93, shows
 * the reward as 0 and 0, fades the panel in and requests getMyEscort with an EscortEventListener.
 * When the 6609 reply arrives, the listener calls showReward with the record's money and
 * reputation. When no events are pending, button 52 removes the player's record from the shared
 * procession list, sends finishEscort (6606) and fades the panel out. dispose notifies the overlay
 * listener if one is set.
 */
package brinetec.myescort;

import brinetec.battle5.Action;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.escort.EscortConfig;
import brinetec.escort.EscortRecord;
import brinetec.escort.NpcNames;
import brinetec.escortapi.EscortActions;
import brinetec.requests.ServerRequests;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

// EscortScreen — panel with the player's own escort reward and a finish button
public final class EscortScreen extends View2 {

    // Panel layout (created in init)
    public Layout panel;

    // Reward text template
    public TextString rewardTemplate;

    // Notified when the panel is disposed
    public Listener overlay;

    public GameState2 game = (GameState2) EscortScreen.nullElement;

    public Container ui;


    /**
     * game and ui are set here because init needs the container to load layout 93.
     */
    public EscortScreen() {
        game = GameState2.getInstance();
        ui = game.createContainer();
    }

    @Override
    public final Rect getSprite(int index) {
        // Valid only after init has set panel.
        return panel.getRect(index);
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return null;
    }

    @Override
    public final void dispose() {
        panel.getClass();
        ui.dispose();
        // Notify the overlay listener if set
        if (overlay != null) {
            // Called with a null argument.
            overlay.onClose(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        panel.x = (short) View2.getX(this);
        panel.y = (short) View2.getY(this);
        // Mixes the parent's alpha with this view's own alpha.
        panel.alpha = Canvas2.mix(parentAlpha, alpha);
        panel.layout(canvas);
    }

    @Override
    public final void update() {
        int action = this.panel.pollAction();
        switch (action) {
            case 52:
                // Finish button
                if (this.game.hasPendingEvents()) {
                    this.game.sound.playEffect(13);
                    ServerRequests.refreshManor();
                } else {
                    this.game.sound.playEffect(0);
                    // Remove the player's own escort from the procession list
                    EscortConfig escortState = this.game.escortState;
                    if (escortState.npcList != null) {
                        int listSize = escortState.npcList.size();
                        // Searches from the end and removes at most one record, the player's; if
                        // no list exists, the search is skipped.
                        for (int i = listSize - 1; i >= 0; --i) {
                            if (((EscortRecord) escortState.npcList.get(i)).userId == escortState.game.playerData.uid) {
                                escortState.npcList.removeAt(i);
                                break;
                            }
                        }
                    }
                    // Send finishEscort request to server
                    EscortActions actions = escortState.game.mapNodes.escortActions;
                    GameState2 gameState = GameState2.getInstance();
                    TextString service = new TextString("villagecp");
                    TextString method = new TextString("escort");
                    TextString action2 = new TextString("finishEscort");
                    DataNode request = new DataNode();
                    GameState bg = GameState.getInstance();
                    // The 6606 reply reloads the player's escort through the finishEscort case of
                    // handleEscortCommand.
                    gameState.mapNodes.send(
                        bg.serverHost, service, method, action2, 6606, request, true, true, true, (Action) null
                    );
                    Transition transition = new Transition();
                    // Runs 255 to 0, the reverse of init's 0 to 255, while the parent removes the
                    // panel.
                    Transition.setup(transition, this, true, 6, 255, 0);
                    this.parent.remove(this, transition);
                    break;
                }
        }
    }

    @Override
    public final void handleEvent(Event transition) {
        View2.queueEvent(this, transition);
    }

    @Override
    public final boolean isShown() {
        return View2.isShown(this);
    }

    // Fill the two values into the reward text template
    public final void showReward(int money, int reputation) {
        // The money and reputation are written in place of placeholder1 and placeholder2.
        TextString moneyText = TextString.ofInt(money);
        TextString reputationText = TextString.ofInt(reputation);

        // rewardTemplate keeps its placeholders, so showReward can run again with new values.
        TextString rewardText = this.rewardTemplate.replaceAll(
            this.game.placeholder1, moneyText).replaceAll(this.game.placeholder2, reputationText);

        ((CardSprite) this.panel.getChild(1)).text = rewardText;
    }

    // Build the panel, fade it in and request the player's escort
    public final void init() {
        this.overlay = null;
        this.ui.load(93, -1);
        this.panel = this.ui.getLayout(93);
        this.panel.width = (short) this.width;
        this.panel.height = (short) this.height;
        this.panel.getChild(1);

        // The template must be set before showReward, which reads it.
        this.rewardTemplate = NpcNames.lookup(1034317);
        // Shows zero values until the 6609 reply arrives.
        this.showReward(0, 0);

        // Transition in
        Transition tran = new Transition();
        Transition.setup(tran, this, false, 6, 0, 255);
        View2.show(this, tran, 0, 0,
            this.width, this.height);

        // The listener fills in the reward once the 6609 response arrives
        EscortEventListener response = new EscortEventListener();
        // Set before the request is sent, so onResponse has a screen to update.
        response.screen = this;
        EscortActions actions = this.game.mapNodes.escortActions;
        EscortActions.requestMyEscort(response);
    }
}
