/*
 * Passes an action event to ActionScreen.handleSelection when the action code is 0, and ignores
 * every other code.
 */
package brinetec.feeding;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ActionCallback extends Listener {
   public int action;
   public ActionScreen screen = (ActionScreen)nullElement;

   @Override
   public final void onAction(Element element) {
      switch(this.action) {
      case 0:
         this.screen.handleSelection();
         break;
      default:
         break;
      }
   }
}
