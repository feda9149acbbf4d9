/*
 * Handles the server reply to a join request: for reply code 7004 a status of 0 shows a popup with
 * a fixed looked-up text, and any non-empty path text in the reply is shown as a popup; other
 * codes are ignored.
 */
package brinetec.guildlist;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.guild.ItemNames;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class GuildListResponseHandler extends Action {
   public GuildListScreen screen;

   public GuildListResponseHandler() {
      this.screen = (GuildListScreen)nullElement;
   }

   @Override
   public final void onStep(int status) {
   }

   @Override
   public final void onResponse(Response resp) {
      switch(resp.code) {
      case 7004:
         // Status 0 and a non-empty path can both hold, which gives two popups.
         if(resp.status == 0) {
            TextString message = ItemNames.itemName(1112438);
            (new CardPopup()).showVariant(message, 6, 1, (Listener)null);
         }

         if(resp.path.length() > 0) {
            (new CardPopup()).showVariant(resp.path, 6, 1, (Listener)null);
            return;
         }
      default:
      }
   }
}
