/*
 * Handles the server reply to a join request sent by GuildSearchScreen.requestJoin. On code 7018
 * with status 0 it refreshes the screen and shows a popup whose text has 3 appended when the VIP
 * flag is set, or 1 otherwise. On a nonzero status it runs the screen's closing transition and
 * shows the server's path text in a dialog.
 */
package brinetec.guild2;

import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.guild.ItemNames;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class GuildMemberListener extends Action {

    public boolean isVip;
    public GuildSearchScreen screen = (GuildSearchScreen) GuildMemberListener.nullElement;

    @Override
    public final void onStep(int id) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 7018:
                if (response.status == 0) {
                    screen.refreshInfo();
                    CardPopup popup = new CardPopup();
                    TextString fmt = ItemNames.itemName(1112506);
                    popup.showVariant(isVip ? fmt.appendInt(3) : fmt.appendInt(1), 6, 1, null);
                    return;
                }
                screen.openDetails();
                new DialogWindow().show(screen.game.netRequest.texts.noticeTitle, response.path, 3, null);
                return;
            default:
                return;
        }
    }

}
