/*
 * Runs a small stage machine on each update. A pending requestedStage is applied first, its entry
 * actions run once, and then the per-stage work follows. Stage 1 clears login state and starts a
 * FlowStep whose listeners write requestedStage back to this screen, so an outcome reached inside
 * runStep takes effect on the following update. Stage 2 copies the user id from the login result
 * and opens dialog scene 13. Rendering places stageData at the view's position and size before
 * drawing it.
 */
package brinetec.stage33;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.role.RolePage;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class Stage3Screen extends Scene {
   public Layout stageData;
   public Container assets = game.createContainer();
   public FlowStep stageTask;

   /**
    * Reads the layout's current stage: 2 requests stage 1, which rebuilds the login task on the
    * next update, and 23 opens a RolePage; other values do nothing.
    */
   private void advanceStage() {
      switch(this.stageData.getCurrentStage()) {
      case 2:
         this.requestedStage = 1;
         break;
      case 23:
         (new RolePage()).initPage();
      }

   }

   @Override
   public final Rect getPanel(int mode) {
      return null;
   }

   @Override
   public final View2 createView(TextString text, boolean withBg) {
      return createView((Scene)this, text, withBg);
   }

   @Override
   public final void release() {
      this.stageTask = null;
      this.assets.release();
      release((Scene)this);
   }

   @Override
   public final void render(Canvas2 canvas) {
      this.stageData.x = (short)View2.getX(this);
      this.stageData.y = (short)View2.getY(this);
      this.stageData.size = Canvas2.getRegion(this.width, this.height);
      VillageScene.setTexture(this.stageData);
      this.stageData.draw(canvas);
      render((Scene)this, canvas);
   }

   @Override
   public final void onEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void handleAction(View2 view, Event event) {
      handleAction((Scene)this, view, event);
   }

   @Override
   public final void update() {
      update((Scene)this);
      // -1 means nothing is pending; resetting it after copying makes the entry actions below run
      // once per request rather than every frame.
      if (this.requestedStage >= 0) {
         this.currentStage = this.requestedStage;
         this.requestedStage = -1;
         switch(this.currentStage) {
         case 0:
            this.stageData.page = 0;
            // Hides layout child 23 each time stage 0 is entered.
            this.stageData.getChild(23).visible = false;
            break;
         case 1:
            GameState state = GameState.getInstance();
            this.stageData.page = 0;
            state.loggingOut = false;
            game.magicState.store = null;
            game.eventIndex = 0;
            Stage3Callback successCallback = new Stage3Callback();
            successCallback.bind(this, 0);
            Stage3Callback failureCallback = new Stage3Callback();
            failureCallback.bind(this, 1);
            this.stageTask = FlowStep.createStep();
            this.stageTask.setCallbacks(successCallback, failureCallback);
            // requestNext only marks the task; its first runStep, in the switch below during this
            // same update, performs the move.
            this.stageTask.requestNext();
            break;
         case 2:
            // Assumes game.magicState.store is set here; stage 1 clears it on entry.
            game.cfgSlotR = game.magicState.store.userId;
            // isFirstRun is cleared unless the result code is 2; with 2 it keeps its current
            // value.
            if (game.magicState.store.resultCode != 2) {
               game.isFirstRun = false;
            }

            game.eventIndex = 1;
            game.friendList.loginPassage = 2;
            game.dialogLayer.createScene(13, 0, true);
         }
      }

      switch(this.currentStage) {
      case 0:
         this.advanceStage();
         break;
      case 1:
         this.stageTask.runStep();
         this.advanceStage();
      }

      postUpdate((Scene)this);
   }

   @Override
   public final void unbindAction(View2 view, Event event) {
      unbindAction((Scene)this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isEnabled(this);
   }
}
