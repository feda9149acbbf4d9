/*
 * Handles the reply to the giftbag request that GiftHandler sends. On success it closes the
 * GameScene. On a positive status it shows the reply's path text in a popup, and on a negative
 * status it shows the text and then moves the queue on with dispatchNext. Step 20 shows a fixed
 * notice and also calls dispatchNext.
 */
package brinetec.scene3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class RewardHandler extends Action {
    public GameState2 session;

    /**
     * Set by GiftHandler before the request is sent; used only on success.
     */
    public GameScene scene;

    public RewardHandler() {
        this.session = (GameState2) nullElement;
        this.scene = (GameScene) nullElement;
        this.session = GameState2.getInstance();
    }

    @Override
    public final void onStep(int step) {
        switch (step) {
            case 20:
                TextString message = TextLookup.lookup(1161576);
                CardPopup cardPopup = new CardPopup();
                int style = 6;
                cardPopup.showVariant(message, style, 1, null);
                this.session.mapNodes.dispatchNext();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 22:
                if (response.status == 0) {
                    // The scene is closed before the next queued item is dispatched.
                    this.scene.close();
                    this.session.mapNodes.dispatchNext();
                } else if (response.status > 0) {
                    CardPopup cardPopup = new CardPopup();
                    int style = 6;
                    cardPopup.showVariant(response.path, style, 1, null);
                } else {
                    CardPopup cardPopup = new CardPopup();
                    int style = 6;
                    cardPopup.showVariant(response.path, style, 1, null);
                    this.session.mapNodes.dispatchNext();
                }
                return;
            default:
        }
    }
}
