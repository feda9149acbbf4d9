/*
 * Handles code 574 replies by refreshing the friend entry named by noticeType. It then shows the
 * server's popup when a path is given. Other codes and onStep do nothing.
 */
package brinetec.notice;

import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;

public final class NoticeResponse extends Action {
    public int noticeType;

    @Override
    public void onStep(int step) {
    }

    @Override
    public void onResponse(Response response) {
        GameState2 state = GameState2.getInstance();
        switch (response.code) {
            case 574:
                // noticeType is passed to refreshFriend, the same call InviteFriendResponse makes
                // with a friend uid.
                state.personalMessageState.refreshFriend(noticeType);
                if (response.path.length() > 0) {
                    CardPopup cardPopup = new CardPopup();
                    cardPopup.showVariant(response.path, 6, 1, null);
                }
                break;
            default:
                break;
        }
    }
}
