/*
 * On response code 6900, clears both of the screen's targets and refreshes its buttons; all other
 * codes and all progress steps are ignored.
 */
package brinetec.succession.ui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class ResetListener extends Action {
   public SuccessionScreen screen = (SuccessionScreen)ResetListener.nullElement;

   @Override
   public final void onResponse(Response response) {
      switch(response.code) {
      case 6900:
         this.screen.leftTarget = null;
         this.screen.rightTarget = null;
         this.screen.updateButtons();
         break;
      default:
         break;
      }
   }

   @Override
   public final void onStep(int step) {
   }
}
