/*
 * Listener used as the confirm action of the cost dialog in VillageScreen. When action is 12 it
 * calls sendBuildOrder with param; any other action does nothing.
 */
package brinetec.screen4;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ReturnCallback extends Listener {
   public int action;
   public VillageScreen screen;
   public int param;

   public ReturnCallback() {
      this.screen = (VillageScreen)ReturnCallback.nullElement;
   }

   @Override
   public final void onEvent(Element element) {
      switch (this.action) {
         case 12:
            this.screen.sendBuildOrder(this.param);
         default:
      }
   }
}
