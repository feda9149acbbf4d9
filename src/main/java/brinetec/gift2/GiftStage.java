/*
 * Listener that, at stage 1, stores the element it receives as its gift screen's reward; other
 * stage values ignore the result.
 */
package brinetec.gift2;

import brinetec.view.Listener;
import brinetec.base.Element;

public final class GiftStage extends Listener {

    /** Gift screen */
    public GiftScreen giftScreen;
    /** Stage */
    public int stage;

    public GiftStage() {
        super();
        this.giftScreen = (GiftScreen) nullElement;
    }

    @Override
    public final void onResult(Element d) {
        switch (stage) {
            case 1:
                giftScreen.reward = (GiftReward) d;
                break;
        }
    }
}
