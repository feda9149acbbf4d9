/*
 * Handles the reply to the join request sent by GuildHomeScreen's action 8. On code 7004 a zero
 * status shows text 1112475 in a popup, and any non-empty path text from the server is shown in
 * its own popup, so both can appear for one reply.
 */
package brinetec.guildhome;

import brinetec.ui.dialog.CardPopup;
import brinetec.guild.ItemNames;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class GuildHomeListener extends Action {

    public GuildHomeScreen homeScreen = (GuildHomeScreen) GuildHomeListener.nullElement;

    @Override
    public final void onStep(int id) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 7004:
                if (response.status == 0) {
                    CardPopup popup = new CardPopup();
                    TextString title = ItemNames.itemName(1112475);
                    popup.showVariant(title, 6, 1, null);
                }
                if (response.path.length() > 0) {
                    CardPopup popup = new CardPopup();
                    popup.showVariant(response.path, 6, 1, null);
                }
                return;
            default:
                return;
        }
    }

}
