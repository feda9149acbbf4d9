/*
 * Applies wedding server replies to a WeddingScreen. For 9805, a couple without a booked time sets
 * the screen's loaded flag, while no couple, or a booked couple, closes the screen and shows a
 * notice. For 9807, status 0 shows a success text and any other status shows the response's path
 * text; the screen closes in both cases.
 */
package brinetec.wedding;

import brinetec.marriage.TextHelper;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.ui.dialog.DialogWindow;

public final class WeddingEventListener extends Action {
    public WeddingScreen screen;

    public WeddingEventListener() {
        this.screen = (WeddingScreen) WeddingEventListener.nullElement;
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 9805:
                WeddingScreen owner = this.screen;
                if (owner.context.lifeSkillState.hasCouple()) {
                    // A wedding time already booked sends the user to the wedding page instead.
                    // Only an unbooked couple enables this screen.
                    if (owner.context.lifeSkillState.couple.wsTime > 0) {
                        owner.openDialog();
                        (new brinetec.wedding3.WeddingScreen()).buildPage();
                        (new DialogWindow()).show(owner.context.netRequest.texts.noticeTitle, TextHelper.getText(1242666), 3, null);
                    } else {
                        // loaded gates every label update and button in WeddingScreen.update.
                        owner.loaded = true;
                    }
                } else {
                    // Without a couple, the screen closes and notice 1242685 is shown.
                    owner.openDialog();
                    (new DialogWindow()).show(owner.context.netRequest.texts.noticeTitle, TextHelper.getText(1242685), 3, null);
                }
                break;
            case 9807:
                if (response.status == 0) {
                    (new DialogWindow()).show(this.screen.context.netRequest.texts.noticeTitle, TextHelper.getText(1242669), 3, null);
                    this.screen.openDialog();
                } else {
                    (new DialogWindow()).show(this.screen.context.netRequest.texts.noticeTitle, response.path, 3, null);
                    this.screen.openDialog();
                }
        }

    }

    @Override
    public final void onStep(int value) {
    }
}
