/*
 * Receives the reply to the guild create request that VillageScreen sends with code 7001; on
 * status 0 it closes that screen and then calls its closeListener, and a non-empty path text is
 * shown in a popup whatever the status.
 */
package brinetec.village13;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;

public final class VillageGuildHandler extends Action {
   public VillageScreen screen;

   public VillageGuildHandler() {
      this.screen = (VillageScreen)nullElement;
   }

   @Override
   public final void onStep(int status) {
   }

   @Override
   public final void onResponse(Response resp) {
      switch(resp.code) {
      case 7001:
         if(resp.status == 0) {
            // The screen starts fading out before the listener runs; with the list screen's
            // handler, that listener closes the list and opens the new guild.
            this.screen.openCreateGuildDialog();
            if(this.screen.closeListener != null) {
               this.screen.closeListener.onResult((Element)null);
            }
         }

         if(resp.path.length() > 0) {
            (new CardPopup()).showVariant(resp.path, 6, 1, (Listener)null);
            return;
         }
         break;
      default:
         return;
      }

   }
}
