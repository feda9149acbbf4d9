/*
 * Handles server replies by response code: 7101 refreshes the stored panel, and 7103, the
 * clear-cooldown reply, opens the building panel remembered in magicSpaceState if one is set.
 */
package brinetec.village15;

import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class ResponseHandler extends Action {
   public VillagePanel panel;
   public VillageState village;

   public ResponseHandler() {
      this.panel = (VillagePanel)nullElement;
      this.village = (VillageState)nullElement;
   }

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      switch (response.code) {
      case 7101:
         // Refreshes the panel it was given.
         this.panel.refreshView();
         break;
      case 7103: {
         GameState2 state = GameState2.getInstance();
         // Null when the clear was started from the cell grid, because upgradeVillage resets it
         // and only the plot-grid path stores it again.
         if (state.magicSpaceState.localMagicSpaceEffect != null) {
            this.village.openBuildingPanel(state.magicSpaceState.localMagicSpaceEffect, state.magicSpaceState.localPlotPanel);
         }
         break;
      }
      default:
         break;
      }
   }
}
