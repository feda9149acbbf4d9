/*
 * Listener for the feeding screen's cooldown dialog. Action 2, used for the confirm button, clears
 * a running cooldown; any other code, such as the cancel button's 3, does nothing.
 */
package brinetec.feeding;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;

public final class FeedingCallback extends Listener {
   public int action;
   public FeedingScreen screen = (FeedingScreen)nullElement;

   public final void bind(FeedingScreen screen, int action) {
      this.screen = screen;
      this.action = action;
   }

   @Override
   public final void onAction(Element element) {
      switch(this.action) {
      case 2: {
         // Acts only while the cooldown end is still ahead of now. Pending feeds are flushed
         // before the clear-cooldown request, whose response goes to a LevelUpListener.
         int now = GameState2.getInstance().calendarEnd.getTime();
         if(this.screen.player.cdEndTime - now > 0) {
            if(this.screen.pendingFeeds > 0) {
               this.screen.commitFeed(false, true);
            }

            LevelUpListener listener = new LevelUpListener();
            listener.screen = this.screen;
            GameState2.getInstance().mapNodes.serverRequests.clearCooldown(listener, this.screen.player.petId);
         }

         break;
      }
      default:
         break;
      }
   }
}
