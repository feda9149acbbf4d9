/*
 * Handles friend-related replies for one userId. A 561 reply adds every returned player to the
 * GameState player cache. A 573 reply may remove the user from both lists of personalMessageState,
 * depending on its status. For statuses 29 and 13 it then requests that user's info again with a
 * new handler, whose 561 reply refreshes the cache. Any 573 reply with a non-empty path shows that
 * path in a CardPopup. Step events are ignored.
 */
package brinetec.friend;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.model.ScreenModelA;
import brinetec.ui.dialog.CardPopup;

public final class PacketHandler extends Action {
    public int userId;

    @Override
    public final void onStep(int eventId) {
    }

    @Override
    public final void onResponse(Response response) {
        GameState2 gameState = GameState2.getInstance();
        switch(response.code) {
            case 561: {
                GameState globalState = GameState.getInstance();
                int count = ((ScreenModelA)response).model.size();
                for(int i = 0; i < count; ++i) {
                    PlayerData player = (PlayerData)((ScreenModelA)response).model.get(i);
                    globalState.playerCache.add(player);
                }

                break;
            }
            case 573: {
                switch(response.status) {
                    // Statuses 29 and 13 take the same path: the user leaves both lists and fresh
                    // player data is requested.
                    case 29: 
                    case 13: {
                        gameState.personalMessageState.removeFromSecondary(this.userId);
                        gameState.personalMessageState.removeFromPrimary(this.userId);
                        PacketHandler handler = new PacketHandler();
                        handler.userId = this.userId;
                        gameState.mapNodes.friendApi.getFriendsInfo(handler, this.userId);
                        break;
                    }
                    case 34: {
                        gameState.personalMessageState.removeFromSecondary(this.userId);
                        gameState.personalMessageState.removeFromPrimary(this.userId);
                        break;
                    }
                }

                // The popup is shown for every 573 status, including ones that change no list.
                if(response.path.length() > 0) {
                    new CardPopup().show(response.path, 6, 1, null);
                }
            }
        }
    }
}
