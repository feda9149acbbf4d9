/*
 * Shows a ladder battle outcome as an overlay that LadderResult.onTransition builds on layout 54
 * and presents with a fade-in. Each update reads the layout state: state 9 or 14 starts a fade-out
 * and then calls reportScene or opponentScene. Release disposes the UI root and the children, pops
 * the tile layer the constructor pushed, and only then calls battleScene.
 */
package brinetec.pricing;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Overlay showing a ladder result. It keeps a tile layer pushed from construction until
 * release().
 */
public final class LadderBattleView extends Scene {
   /**
    * LadderResult assigns this from uiRoot's layout 54 before presenting the view; paint and
    * update use it without a null check, so it must be set before the first frame.
    */
   public Layout layout;
   public Listener battleScene;
   public Container uiRoot;
   /**
    * Set from the parent listener passed to LadderResult.onTransition; update calls it on state 9
    * and skips it when null.
    */
   public Listener reportScene;
   /**
    * Set from the finished listener passed to LadderResult.onTransition; update calls it on state
    * 14 and skips it when null.
    */
   public Listener opponentScene;
   public LadderResult resultView;

   public LadderBattleView() {
      // Matched by popLayer() in release(). Every instance must be released, or the layer stays
      // pushed.
      this.game.tileLayer.pushLayer();
      this.uiRoot = this.game.createContainer();
   }

   /**
    * Closes the view with a fade from 255 to 0.
    */
   private void closeWithFade() {
      Transition transition = new Transition();
      // The fade runs from 255 to 0, the reverse of the 0 to 255 fade-in in
      // LadderResult.onTransition.
      Transition.setup(transition, this, true, 6, 255, 0);
      this.parent.close(this, transition);
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString tag, boolean forceNew) {
      return Scene.findChild(this, tag, forceNew);
   }

   @Override
   public final void release() {
      this.uiRoot.dispose();
      Scene.releaseAll(this);
      this.game.tileLayer.popLayer();
      // battleScene is invoked last, after resources are freed and the layer is popped.
      if (this.battleScene != null) {
         this.battleScene.invoke(null);
      }

   }

   @Override
   public final void paint(Canvas2 g) {
      int flags = Canvas2.combine(this.screenWidth, this.screenHeight);
      // The position is copied into the layout on every frame, so the layout follows any move of
      // the view.
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.size = flags;
      this.layout.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final void onAttach(Event effect) {
      View2.queueEvent(this, effect);
   }

   @Override
   public final void dispatchEvent(View2 v, Event effect) {
      Scene.addChild(this, v, effect);
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      // The layout reports a triggered control as a state number; any state other than 9 and 14
      // leaves the overlay open.
      switch(this.layout.getState()) {
      case 9:
         // The fade-out is started before the callback runs, so a callback that opens another
         // scene finds this one already closing.
         this.closeWithFade();
         if (this.reportScene != null) {
            this.reportScene.invoke(null);
         }
         break;
      case 14:
         this.closeWithFade();
         if (this.opponentScene != null) {
            this.opponentScene.invoke(null);
         }
         break;
      default:
         break;
      }

      Scene.endUpdate(this);
   }

   @Override
   public final void onChildDetached(View2 v, Event effect) {
      Scene.removeChild(this, v, effect);
   }

   @Override
   public final boolean isDone() {
      return View2.checkDone(this);
   }
}
