/*
 * Receives the reply to the request InviteTask sends with code 10700: on that code it opens the
 * menu for the current selection, then sets luckyState.loaded so later selections skip the
 * request.
 */
package brinetec.screen7;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class InviteResultListener extends Action {
   public VillageScreen screen;

   @Override
   public final void onStep(int value) {
   }
	   
   public InviteResultListener() {
	      this.screen = (VillageScreen)nullElement;


	   }

	   @Override
	   public final void onResponse(Response response) {

	      switch(response.code) {
	      case 10700:
	         this.screen.selectMenu();
	         this.screen.game.luckyState.loaded = true;
	         
	      default:
	      }
	   }
}
