/*
 * Turns server replies for the divorce screen into screen updates. Status 0 on 9805 or 10100
 * refreshes the screen, and status 0 on 9817 closes it and shows text 1242687. Any non-zero status
 * on these three codes closes the screen and shows the server's message in an error dialog, and
 * other codes are ignored.
 */
package brinetec.divorce;

import brinetec.ui.dialog.DialogWindow;
import brinetec.marriage.TextHelper;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class DivorceResponseHandler extends Action {

    public DivorceScreen screen;

    public DivorceResponseHandler() {
        // DivorceScreen and DivorceCallback assign screen right after construction, replacing this
        // value.
        this.screen = (DivorceScreen) DivorceResponseHandler.context;
    }

    @Override
    public final void onStep(final int n) {
    }

    @Override
    public final void onResponse(final Response response) {
        switch (response.code) {
            case 9805: {
                if (response.status == 0) {
                    this.screen.refresh();
                    break;
                }
                this.screen.closeScreen();
                new DialogWindow().show(this.screen.Game.netRequest.texts.errorTitleId, response.message, 3, null);
                break;
            }
            case 9817: {
                if (response.status == 0) {
                    this.screen.closeScreen();
                    new DialogWindow().show(this.screen.Game.netRequest.texts.errorTitleId, TextHelper.getText(1242687), 3, null);
                    break;
                }
                this.screen.closeScreen();
                new DialogWindow().show(this.screen.Game.netRequest.texts.errorTitleId, response.message, 3, null);
                break;
            }
            case 10100: {
                if (response.status == 0) {
                    this.screen.refresh();
                    break;
                }
                this.screen.closeScreen();
                new DialogWindow().show(this.screen.Game.netRequest.texts.errorTitleId, response.message, 3, null);
                break;
            }
            default:
                break;
        }
    }
}
