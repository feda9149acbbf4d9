/*
 * Holds a deferred confirmation result: when actionId is 12, onResult passes amount to the owner
 * scene's upgradeBuilding, and any other id does nothing.
 */
package brinetec.guildpet;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class BuildingActionListener extends Listener {
   public int actionId;
   public int amount;
   public GuildBuildingScene owner = (GuildBuildingScene)BuildingActionListener.nullElement;

   @Override
   public final void onResult(Element result) {
      switch(this.actionId) {
      case 12:
         this.owner.upgradeBuilding(this.amount);
      default:
      }
   }
}
