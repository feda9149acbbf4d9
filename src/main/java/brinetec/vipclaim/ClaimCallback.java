/*
 * Popup listener: at step 0 it asks its claimer to show the next message and then drops its
 * reference to the claimer.
 */
package brinetec.vipclaim;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ClaimCallback extends Listener {
   public VipRewardClaimer owner;
   public int step;

   @Override
   public final void onComplete(Element result) {
      switch(this.step) {
      case 0:
         this.owner.claim();
         this.owner = null;
      default:
      }
   }
}
