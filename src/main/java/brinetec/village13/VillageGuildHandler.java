package brinetec.village13;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;

public final class VillageGuildHandler extends Action {
   public VillageScreen village2;

   public VillageGuildHandler() {
      this.village2 = (VillageScreen)nullElement;
   }

   @Override
   public final void onStep(int status) {
   }

   @Override
   public final void onResponse(Response resp) {
      switch(resp.code) {
      case 7001:
         // on success the screen is closed before closeListener runs
         if(resp.status == 0) {
            this.village2.openCreateGuildDialog();
            if(this.village2.closeListener != null) {
               this.village2.closeListener.onResult((Element)null);
            }
         }

         // a non-empty message from the server is shown whatever the status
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
