/*
 * Handles replies to friend requests and friend-info lookups for one player, whose uid is held in
 * friendUid. Code 561 copies each PlayerData in the returned list into GameState's dataStore. Code
 * 571 is the reply to the inviteFriend request sent by InviteFriendTask. It clears and refreshes
 * the pending request for friendUid according to the status, and then shows the server's popup if
 * one was given.
 */
package brinetec.invite;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.village27.FriendApi;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelA;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ObjectList;

public final class InviteFriendResponse extends Action {
    /**
     * Set by whoever creates this object before the request goes out, because the reply itself is
     * only matched to a player through this field.
     */
    public int friendUid;

    @Override
    public void onStep(int param) {
    }

    @Override
    public void onResponse(Response response) {
        GameState2 state = GameState2.getInstance();
        switch (response.code) {
            case 561:
                // Code 561 replies are assumed to be ScreenModelA, so any other Response type
                // arriving with this code would fail the cast.
                ScreenModelA playerListResponse = (ScreenModelA) response;
                ObjectList list = playerListResponse.model;
                GameState gs = GameState.getInstance();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    PlayerData pd = (PlayerData) list.get(i);
                    gs.dataStore.put(pd);
                }
                break;
            case 571:
                switch (response.status) {
                    // Status 0xd or 0x1d does everything the other handled statuses do, and also
                    // starts a friend-info request for the same uid through a fresh
                    // InviteFriendResponse.
                    case 0xd:
                    case 0x1d:
                        state.personalMessageState.removeFriendRequest(friendUid);
                        state.personalMessageState.refreshFriend(friendUid);
                        InviteFriendResponse response2 = new InviteFriendResponse();
                        response2.friendUid = friendUid;
                        FriendApi.getFriendsInfo(response2, friendUid);
                        break;
                    case 0x10:
                    case 0x1e:
                        state.personalMessageState.removeFriendRequest(friendUid);
                        state.personalMessageState.refreshFriend(friendUid);
                        break;
                    case 0x22:
                        state.personalMessageState.removeFriendRequest(friendUid);
                        state.personalMessageState.refreshFriend(friendUid);
                        break;
                    // Any other status leaves the friend state untouched, but the popup check
                    // below still runs.
                    default:
                        break;
                }
                // The popup depends only on response.path being non-empty, not on the status. An
                // empty path shows nothing.
                if (response.path.length() > 0) {
                    CardPopup cardPopup2 = new CardPopup();
                    cardPopup2.showVariant(response.path, 6, 1, null);
                }
                break;
            default:
                break;
        }
    }
}
