/*
 * Builds a confirmation dialog that asks whether to add the given player as a friend. The player's
 * name replaces the template's placeholder, and the dialog gets an InviteFriendTask at step 0 that
 * carries that player's uid.
 */
package brinetec.invite;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class InviteFriendAction extends Element {
    public static void sendInvite(PlayerData player) {
        GameState2 state = GameState2.getInstance();
        InviteFriendTask task = new InviteFriendTask();
        task.friendUid = player.uid;
        task.step = 0;

        TextString titleText = new TextString("\u52a0\u4e3a\u597d\u53cb");
        TextString messageTemplate = new TextString("\u662f\u5426\u5c06$0\u52a0\u4e3a\u597d\u53cb\uff1f");
        // Every match of state.placeholder0 in the template is replaced with player.userName, so
        // the template's marker must equal that placeholder or the name never appears.
        TextString confirmText = messageTemplate.replaceAll(state.placeholder0, player.userName);

        DialogWindow dialog = new DialogWindow();
        dialog.show(titleText, confirmText, 6, task, null);
    }
}
