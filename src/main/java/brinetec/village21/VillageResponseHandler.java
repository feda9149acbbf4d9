/*
 * Receives replies to the fight requests VillageScreen sends and updates that screen. A 10300
 * reply sets the screen's pendingState to 1, which its next update turns into the built view. A
 * 10301 reply to enroll shows either a server message or a confirmation with the enrollment count.
 */
package brinetec.village21;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.protocol.DataResponse;
import brinetec.tournament.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class VillageResponseHandler extends Action {

   public VillageScreen screen;


   public VillageResponseHandler() {
      // Starts as the shared null element; the caller must set screen before any response arrives.
      this.screen = (VillageScreen)VillageResponseHandler.nullElement;
   }

   @Override
   public final void onStep(int step) {}

   @Override
   public final void onResponse(Response response) {
      switch(response.code) {
         case 10300:
            this.screen.pendingState = 1;
            break;
         case 10301:
            DataResponse dataResponse = (DataResponse)response;
            TextString key = new TextString();
            key.setValue("code");
            int code = dataResponse.data.getInt(key);
            // A positive code shows the server's message, zero confirms the enrollment, and a
            // negative code does nothing.
            if(code > 0) {
               key.setValue("message");
               TextString message = dataResponse.data.getString(key);
               (new CardPopup()).show(message, 6, 1, null);
               break;
            }
            if(code == 0) {
               TextString title = TextLookup.lookupText(1326868);
               TextString countFormat = TextLookup.lookupText(1326853);
               TextString count = TextString.ofInt(this.screen.game.newFightState.enrollCount);
               TextString text = countFormat.replaceAll(this.screen.game.placeholder0, count);
               (new DialogWindow()).show(title, text, 6, null);
               this.screen.updateStatusLabel();
            }
            break;
         default:
            break;
      }
   }
}
