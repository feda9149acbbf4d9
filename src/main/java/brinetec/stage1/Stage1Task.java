/*
 * Waits, while in state 1, for the shared GameState2 context to report a login outcome through
 * taskId, then stores or clears the login result and fires the success or failure listener.
 * requestNext only records nextState; runStep applies it at its start and loads the user config on
 * entering state 1. hasSuccess and hasFailure test flags 2 and 0 of state.
 */
package brinetec.stage1;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class Stage1Task extends FlowStep {
   @Override
   public final void setCallbacks(Listener successCb, Listener failureCb) {
      this.onSuccess = successCb;
      this.onFailure = failureCb;
   }

   @Override
   public final boolean hasSuccess() {
      return MathUtil.hasFlag(this.state, 2);
   }

   @Override
   public final boolean hasFailure() {
      return MathUtil.hasFlag(this.state, 0);
   }

   @Override
   public final void requestNext() {
      this.nextState = 1;
   }

   @Override
   public final void runStep() {
      // A pending transition is applied once, then cleared to -1.
      if (this.nextState != -1) {
         this.state = this.nextState;
         this.nextState = -1;
         switch(this.state) {
         case 1:
            this.context.userConfig.load();
         }
      }

      switch(this.state) {
      case 1:
         // 70 delivers a login result, 71 reports that none came
         switch(this.context.taskId) {
         case 70:
            this.context.magicState.store = (LoginResult)this.context.parentScreen;
            GameState.getInstance().cacheStore = this.context.magicState.store;
            // Set before the listener fires and applied on the next runStep, moving the task out
            // of state 1 so polling stops.
            this.nextState = 2;
            if (this.onSuccess != null) {
               this.onSuccess.onElement((Element)null);
            }
            break;
         case 71:
            this.context.magicState.store = null;
            GameState gameState = GameState.getInstance();
            gameState.cacheStore = null;
            // Only eventIndex 1 or 2 marks a logout, resets eventIndex and sets tempText.
            switch(this.context.eventIndex) {
            case 1:
            case 2:
               gameState.loggingOut = true;
               this.context.eventIndex = 0;
               this.context.tempText = TextLookup.lookup(1161597);
            }

            this.nextState = 0;
            if (this.onFailure != null) {
               this.onFailure.onElement((Element)null);
            }
         }

         // Runs on every state-1 step, so any other taskId value is discarded as well.
         this.context.taskId = -1;
         this.context.parentScreen = null;
      }

   }

   public Stage1Task() {
      this.context = GameState2.getInstance();
   }
}
