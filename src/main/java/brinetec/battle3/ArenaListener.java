/*
 * Handles events from an arena grid cell: once start has set the owner and step 1, each HuntTarget
 * that arrives opens a new HuntScene for its target, but only if the entry is active.
 */
package brinetec.battle3;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ArenaListener
extends Listener {
   public int step;
   public ArenaScreen owner = (ArenaScreen)nullElement;

   public final void start(ArenaScreen owner) {
      this.owner = owner;
      this.step = 1;
   }

   @Override
   public final void onEvent(Element event) {
      // Any step other than 1 ignores the event, so a listener that start has not run on does
      // nothing.
      switch(this.step) {
      case 1: {
         HuntTarget huntTarget = (HuntTarget)event;
         if(huntTarget.active) {
            HuntScene huntScene = new HuntScene();
            huntScene.showHunt(huntTarget.target);
         }
         break;
      }
      default:
         break;
      }
   }
}
