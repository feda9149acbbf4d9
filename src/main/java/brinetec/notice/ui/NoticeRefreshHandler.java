/*
 * Callback for requestNotices: a response with code 10900 sets the screen's nextState to 1, so the
 * screen's next update builds the rows.
 */
package brinetec.notice.ui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class NoticeRefreshHandler extends Action {
    public NoticeScreen screen;

    public NoticeRefreshHandler() {
        // Placeholder until NoticeScreen assigns the real screen.
        screen = (NoticeScreen) NoticeRefreshHandler.nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10900:
                screen.nextState = 1;
                break;
        }
    }
}
