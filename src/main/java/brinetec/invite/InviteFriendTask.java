/*
 * On its first step, sends the server request that invites friendUid as a friend. It is op 571
 * under user/friend/inviteFriend with argument fuid and uses the login token. An
 * InviteFriendResponse carrying the same uid receives the reply. Any other step value does
 * nothing.
 */
package brinetec.invite;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class InviteFriendTask extends Listener {
    /**
     * Uid of the player being invited, copied into the reply handler so the 571 reply can clear
     * that player's request.
     */
    public int friendUid;
    /**
     * Only step 0 sends anything, and this method never changes step.
     */
    public int step;

    @Override
    public void onAction(Element param) {
        switch (step) {
            case 0:
                GameState2 state = GameState2.getInstance();
                InviteFriendResponse response = new InviteFriendResponse();
                response.friendUid = friendUid;
                // Op 571 is the code InviteFriendResponse.onResponse handles for this invite.
                int op = 571;
                int uidArg = friendUid;
                state = GameState2.getInstance();
                TextString userKey = new TextString("user");
                TextString friendKey = new TextString("friend");
                TextString action = new TextString("inviteFriend");
                DataNode args = new DataNode();
                TextString fuidKey = new TextString();
                fuidKey.setValue("fuid");
                args.putInt(fuidKey, uidArg);
                GameState s = GameState.getInstance();
                state.mapNodes.sendRequest(s.loginToken, userKey, friendKey, action, op, args, false, true, true, response);
                break;
            default:
                break;
        }
    }
}
