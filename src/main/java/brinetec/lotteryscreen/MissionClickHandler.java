/*
 * Handles a tap on one of the nine slots of a MissionScreen.
 */
package brinetec.lotteryscreen;

import brinetec.activity.ItemNames;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class MissionClickHandler extends Listener {

    public MissionScreen screen;

    public int mode;

    public MissionClickHandler() {
        this.screen = (MissionScreen) nullElement;
    }

    @Override
    public final void onClick(Element element) {
        switch (this.mode) {
            case 1:
                // A tap counts only in state 0 when no draw-all is running. With no draws left it
                // plays effect 13 and shows a popup. Otherwise the tapped slot becomes the
                // selection, and one draw is added to earnedTotal, which the screen reports as
                // activity progress when it is left.
                if (this.screen.currentState == 0 && !this.screen.waiting) {
                    GameState2 state = GameState2.getInstance();
                    if (this.screen.remaining <= 0) {
                        state.sound.playEffect(13);
                        TextString itemName = ItemNames.nameOf(1012289);
                        (new CardPopup()).showVariant(itemName, 6, 1, null);
                    } else {
                        MissionReward item = (MissionReward) element;
                        this.screen.onRewardSelected(item);
                        ++this.screen.earnedTotal;
                    }
                }
            default:
                break;
        }
    }

}
