/*
 * Handles the reply to a build request from GuildBuildingScene and reacts only to response code
 * 7018. On success it refreshes the owner and shows a popup. On failure it closes the owner and
 * shows the reply's path as the error message.
 */
package brinetec.guildpet;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.guild.ItemNames;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class GuildResponseHandler extends Action {
   public boolean isBulk;
   public GuildBuildingScene owner = (GuildBuildingScene)GuildResponseHandler.nullElement;

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      switch(response.code) {
      case 7018:
         if (response.status == 0) {
            this.owner.refreshInfo();
            new TextString();
            CardPopup popup = new CardPopup();
            TextString text = ItemNames.itemName(1112506);
            // The number appended is 3 for positive-amount requests and 1 otherwise.
            if (this.isBulk) {
               text = text.appendInt(3);
            } else {
               text = text.appendInt(1);
            }

            popup.showVariant(text, 6, 1, null);
         } else {
            this.owner.openDialog();
            DialogWindow dialog = new DialogWindow();
            TextString title = this.owner.app.texts.common.errorTitle;
            TextString message = response.path;
            dialog.show(title, message, 3, null);
         }
      default:
      }
   }
}
