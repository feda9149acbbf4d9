package brinetec.pricing;

import brinetec.anim.Transition;
import brinetec.base.Graphics;
import brinetec.util.Rect;
import brinetec.base.Text;
import brinetec.ui.Callback;
import brinetec.ui.ContainerView;
import brinetec.ui.Effect;
import brinetec.ui.View;
import brinetec.widget.UiResources;
import brinetec.widget.WidgetGroup;

/**
 * Overlay showing a ladder result. It keeps the image cache pinned from construction until
 * release().
 */
public final class LadderBattleView extends ContainerView {
   public WidgetGroup layout;
   public Callback battleScene;
   public UiResources uiRoot;
   public Callback reportScene;
   public Callback opponentScene;
   public LadderResult resultView;

   public LadderBattleView() {
      // Matched by unpin() in release(). Every instance must be released, or the cache stays
      // pinned.
      this.game.imageCache.pin();
      this.uiRoot = this.game.createUiResources();
   }

   /**
    * Despite the name, this closes the view with a fade from 255 to 0.
    */
   private void openWindow() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      this.viewManager.close(this, transition);
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View createView(Text tag, boolean forceNew) {
      return ContainerView.findChild(this, tag, forceNew);
   }

   @Override
   public final void release() {
      this.uiRoot.dispose();
      ContainerView.releaseAll(this);
      this.game.imageCache.unpin();
      // battleScene is invoked last, after resources are freed and the cache is unpinned.
      if (this.battleScene != null) {
         this.battleScene.invoke(null);
      }

   }

   @Override
   public final void paint(Graphics g) {
      int flags = Graphics.combine(this.screenWidth, this.screenHeight);
      this.layout.x = (short)View.getX(this);
      this.layout.y = (short)View.getY(this);
      this.layout.flags = flags;
      this.layout.draw(g);
      ContainerView.paintChildren(this, g);
   }

   @Override
   public final void onAttach(Effect effect) {
      View.attach(this, effect);
   }

   @Override
   public final void dispatchEvent(View v, Effect effect) {
      ContainerView.addChild(this, v, effect);
   }

   @Override
   public final void update() {
      ContainerView.beginUpdate(this);
      // States 9 and 14 close this view first, then run reportScene or opponentScene respectively.
      switch(this.layout.getState()) {
      case 9:
         this.openWindow();
         if (this.reportScene != null) {
            this.reportScene.invoke(null);
         }
         break;
      case 14:
         this.openWindow();
         if (this.opponentScene != null) {
            this.opponentScene.invoke(null);
         }
         break;
      default:
         break;
      }

      ContainerView.endUpdate(this);
   }

   @Override
   public final void onChildDetached(View v, Effect effect) {
      ContainerView.removeChild(this, v, effect);
   }

   @Override
   public final boolean isDone() {
      return View.checkDone(this);
   }
}
