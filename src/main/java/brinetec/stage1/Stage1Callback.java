/*
 * Listener that, when fired, writes its owning screen's requestedStage so that the screen's next
 * update switches stage: to 2 after success, to 0 after failure.
 */
package brinetec.stage1;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class Stage1Callback extends Listener {
   public int index;
   public Stage1Screen owner;

   public final void bind(Stage1Screen screen, int mode) {
      this.owner = screen;
      this.index = mode;
   }

   // index 0 reports success, 1 reports failure
   @Override
   public final void onElement(Element element) {
      switch(this.index) {
      case 0:
         this.owner.requestedStage = 2;
         return;
      case 1:
         this.owner.requestedStage = 0;
      // Any other index leaves the screen untouched.
      default:
      }
   }

   public Stage1Callback() {
      this.owner = (Stage1Screen)Stage1Callback.nullElement;
   }
}
