/*
 * Reacts to server replies for the guild world subscreen. It acts only on response codes 7007 and
 * 7010 and ignores every other code, and onStep does nothing. The requester must set subscreen
 * before the reply arrives, because it starts as the nullElement placeholder.
 */
package brinetec.guildworld;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class CityNetHandler extends Action {
   /**
    * Receives refreshPending, refreshLabels or clearState calls depending on the reply status.
    */
   public GuildWorldSubscreen subscreen = (GuildWorldSubscreen)CityNetHandler.nullElement;

   public CityNetHandler() {
      super();
   }

   @Override
   public final void onStep(int status) {
   }

   @Override
   public final void onResponse(Response response) {
      switch (response.code) {
         case 7007:
            // On success 0, refreshPending is set and the labels are refreshed. Any other code
            // closes the screen and shows the server message under the error title.
            if (response.status == 0) {
               this.subscreen.refreshPending = true;
               this.subscreen.refreshLabels();
            } else {
               this.subscreen.clearState();
               DialogWindow dialog = new DialogWindow();
               TextString title = this.subscreen.game.texts.strings.errorTitle;
               dialog.show(title, response.message, 3, null);
            }
            break;
         case 7010:
            // Code 7010 gets exactly the same success and failure handling as 7007.
            if (response.status == 0) {
               this.subscreen.refreshPending = true;
               this.subscreen.refreshLabels();
            } else {
               this.subscreen.clearState();
               DialogWindow dialog = new DialogWindow();
               TextString title = this.subscreen.game.texts.strings.errorTitle;
               dialog.show(title, response.message, 3, null);
            }
            break;
         default:
            break;
      }
   }
}
