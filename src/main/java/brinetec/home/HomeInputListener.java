/*
 * Handles the reply to request 9811 for the home screen. Status 0 makes the open scroll panel
 * resync its items, any other status shows the response's path text in a notice dialog, and other
 * codes are ignored.
 */
package brinetec.home;

import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.ui.dialog.DialogWindow;

public final class HomeInputListener extends Action {
    public HomeScreen home;

    public HomeInputListener() {
        this.home = (HomeScreen) HomeInputListener.nullElement;
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 9811:
                if (response.status == 0) {
                    // With no panel open, a success changes nothing.
                    if (null != this.home.panel) {
                        this.home.panel.syncItems();
                    }
                } else {
                    new DialogWindow().show(this.home.context.netRequest.texts.noticeTitle, response.path, 3, null);
                }
        }

    }

    @Override
    public final void onStep(int value) {
    }
}
