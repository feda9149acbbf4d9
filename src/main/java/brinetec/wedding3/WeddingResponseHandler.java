/*
 * Relays wedding server replies to WeddingScreen. A 9805 or 9813 reply with status 0 refreshes the
 * two lists, and a failed 9813 shows the server message in an error dialog. A failed 9805 and any
 * other code are ignored.
 */
package brinetec.wedding3;

import brinetec.ui.dialog.DialogWindow;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class WeddingResponseHandler extends Action {
    public WeddingScreen screen;

    public WeddingResponseHandler() {
        // Replaced by WeddingScreen, which sets screen right after construction.
        this.screen = (WeddingScreen) WeddingResponseHandler.nullElement;
    }

    @Override
    public final void onStep(int n) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            default:
                break;
            case 9805: {
                if (response.status == 0) {
                    this.screen.refreshLists();
                    break;
                }
                break;
            }
            case 9813: {
                if (response.status == 0) {
                    this.screen.refreshLists();
                    break;
                }
                new DialogWindow().show(this.screen.Game.netRequest.texts.errorTitleId, response.message, 3, null);
                break;
            }
        }
    }
}
